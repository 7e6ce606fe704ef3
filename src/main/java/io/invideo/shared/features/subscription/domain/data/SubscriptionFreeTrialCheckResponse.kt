/*
 * Result of a free-trial check, holding only whether the introductory offer is eligible.
 */
package io.invideo.shared.features.subscription.domain.data

data class SubscriptionFreeTrialCheckResponse(
    val isIntroOfferEligible: Boolean,
)
