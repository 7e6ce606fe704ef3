/*
 * Models decoded subscription plans, their features, demo video details and the user's free-trial
 * eligibility.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The key story_video_details fills demoVideoDetails, and since no field has a default, each key
 * must be present.
 */
@Serializable
data class SubscriptionsListV2Response(
    @SerialName("default_plan_id") val defaultPlanId: Int,
    @SerialName("plans") val plans: List<SubscriptionPlan>,
    @SerialName("all_features") val allFeatures: List<PlatformWiseFeaturesV2>,
    @SerialName("story_video_details") val demoVideoDetails: List<DemoVideoDetailsV2>,
    @SerialName("is_free_trial_available_for_user") val isFreeTrialAvailableForUser: Boolean,
)
