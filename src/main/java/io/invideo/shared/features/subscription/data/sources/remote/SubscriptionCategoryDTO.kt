/*
 * Describes one subscription category decoded from JSON by kotlinx.serialization, with its plans,
 * the id of its default plan and the action tied to the category.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when any key without a default is missing, such as discount_msg or
 * category_action, while a missing plans key gives an empty list.
 */
@Serializable
data class SubscriptionCategoryDTO(
    val id: Int,
    val name: String,
    val label: String,
    @SerialName("default_plan_id") val defaultPlanId: Int,
    @SerialName("category_action") val categoryAction: CategoryActionDTO,
    val plans: List<PlanDTO> = emptyList(),
    @SerialName("discount_msg") val discountMsg: String
)
