/*
 * Describes one subscription category decoded from JSON: its plans, the id of its default plan, an
 * action and a discount message.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Three properties are read from snake_case JSON keys through SerialName.
 */
@Serializable
data class SubscriptionCategory(
    val id: Int,
    val name: String,
    val label: String,
    @SerialName("default_plan_id") val defaultPlanId: Int,
    @SerialName("category_action") val categoryAction: CategoryAction,
    val plans: List<Plan>,
    @SerialName("discount_msg") val discountMsg: String
)
