/*
 * Copies the current-subscription response from its network DTO into the domain type field by
 * field, with no renaming, defaults or checks.
 */
package io.invideo.shared.features.subscription.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.subscription.data.sources.remote.CurrentSubscriptionDetailsResponseDTO
import io.invideo.shared.features.subscription.domain.data.CurrentSubscriptionDetailsResponse
import io.invideo.shared.features.subscription.domain.data.UpgradeDetails

class CurrentSubscriptionDetailsResponseDtoMapper :
    ToDomainMapper<CurrentSubscriptionDetailsResponseDTO, CurrentSubscriptionDetailsResponse> {
    /**
     * Builds a new UpgradeDetails from the DTO's three nested fields, so the domain object holds
     * no DTO type. A field added to the DTO is ignored until it is copied here.
     */
    override fun mapToDomain(type: CurrentSubscriptionDetailsResponseDTO) = CurrentSubscriptionDetailsResponse(
        purchaseId = type.purchaseId,
        title = type.title,
        plan = type.plan,
        includesAccessTo = type.includesAccessTo,
        upgradeDetails = UpgradeDetails(
            actionAvailable = type.upgradeDetails.actionAvailable,
            actionTitle = type.upgradeDetails.actionTitle,
            upgradablePlanIds = type.upgradeDetails.upgradablePlanIds,
        ),
        purchaseDate = type.purchaseDate,
        showNextRenewalDate = type.showNextRenewalDate,
        nextRenewalDate = type.nextRenewalDate,
        currentPaymentSource = type.currentPaymentSource,
        duration = type.duration,
        status = type.status,
        isIapLinked = type.isIapLinked,
        isFreeUser = type.isFreeUser,
    )
}
