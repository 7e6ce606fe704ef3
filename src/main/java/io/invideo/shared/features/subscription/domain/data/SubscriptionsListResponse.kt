/*
 * Models a decoded list of subscription categories plus the user's free-trial eligibility.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All three keys are required, so a missing one fails decoding.
 */
@Serializable
data class SubscriptionsListResponse(
    @SerialName("default_category_id") val defaultCategoryId: Int,
    @SerialName("categories") val categories: List<SubscriptionCategory>,
    @SerialName("is_free_trial_available_for_user") val isFreeTrialAvailableForUser: Boolean
)
