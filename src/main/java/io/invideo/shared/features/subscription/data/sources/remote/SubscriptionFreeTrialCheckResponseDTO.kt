/*
 * Decodes a JSON reply whose required is_intro_offer_eligible flag says whether the user qualifies
 * for an introductory offer.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionFreeTrialCheckResponseDTO(
    @SerialName("is_intro_offer_eligible")
    val isIntroOfferEligible: Boolean,
)
