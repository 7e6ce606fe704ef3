/*
 * Holds the decoded JSON body of a subscription plans list response, mapping its snake_case keys
 * onto Kotlin properties through kotlinx.serialization.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only default_plan_id must be present; when the plans, all_features or story_video_details key is
 * absent it decodes to an empty list, and an absent trial flag decodes to null.
 */
@Serializable
data class SubscriptionsListV2ResponseDTO(
    @SerialName("default_plan_id") val defaultPlanId: Int,
    @SerialName("plans") val plans: List<PlanV2DTO> = emptyList(),
    @SerialName("all_features") val proFeatures: List<PlatformWiseFeaturesV2DTO> = emptyList(),
    @SerialName("story_video_details") val demoVideoDetails: List<DemoVideoDetailsV2DTO> = emptyList(),
    @SerialName("is_free_trial_available_for_user") val isFreeTrialAvailableForUser: Boolean? = null,
)
