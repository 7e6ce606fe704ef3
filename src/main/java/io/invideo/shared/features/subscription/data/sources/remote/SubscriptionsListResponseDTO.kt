/*
 * Decodes a JSON subscription list: default_category_id must be present, a missing categories
 * array becomes an empty list, and a missing free-trial flag stays null.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionsListResponseDTO(
    @SerialName("default_category_id")
    val defaultCategoryId: Int,
    val categories: List<SubscriptionCategoryDTO> = listOf(),
    @SerialName("is_free_trial_available_for_user")
    val isFreeTrialAvailableForUser: Boolean? = null,
)
