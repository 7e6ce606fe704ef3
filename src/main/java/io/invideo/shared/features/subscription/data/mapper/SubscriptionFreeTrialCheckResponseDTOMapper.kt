/*
 * Copies the single intro-offer eligibility flag from the free-trial check DTO into the domain
 * response. Nothing else is read, so any other DTO field is ignored.
 */
package io.invideo.shared.features.subscription.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionFreeTrialCheckResponseDTO
import io.invideo.shared.features.subscription.domain.data.SubscriptionFreeTrialCheckResponse

class SubscriptionFreeTrialCheckResponseDTOMapper :
    ToDomainMapper<SubscriptionFreeTrialCheckResponseDTO, SubscriptionFreeTrialCheckResponse> {
    override fun mapToDomain(type: SubscriptionFreeTrialCheckResponseDTO) =
        SubscriptionFreeTrialCheckResponse(isIntroOfferEligible = type.isIntroOfferEligible)
}
