/*
 * Rebuilds the V2 domain plan list from a cached Subscriptions row whose value_ holds the JSON
 * written by SubscriptionsListV2DTOToEntityMapper. Unlike the first list, plans sit at the top
 * level instead of inside categories, and features and demo videos belong to the whole list.
 */
package io.invideo.shared.features.subscription.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.database.cache.Subscriptions
import io.invideo.shared.features.subscription.data.sources.remote.PlanV2DTO
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsListV2ResponseDTO
import io.invideo.shared.features.subscription.domain.data.DemoVideoDetailsV2
import io.invideo.shared.features.subscription.domain.data.FreeTrialV2Details
import io.invideo.shared.features.subscription.domain.data.PlanAction
import io.invideo.shared.features.subscription.domain.data.PlatformWiseFeaturesV2
import io.invideo.shared.features.subscription.domain.data.StorePlanV2Details
import io.invideo.shared.features.subscription.domain.data.SubscriptionPlan
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListV2Response
import kotlinx.serialization.json.Json

/**
 * Reads the cached V2 plan list back; a list without the free-trial flag counts as no free trial.
 */
class SubscriptionsListV2EntityToDomainMapper(
    private val json: Json
) : ToDomainMapper<Subscriptions, SubscriptionsListV2Response> {
    override fun mapToDomain(type: Subscriptions): SubscriptionsListV2Response {
        // Malformed or mismatched JSON makes decodeFromString throw, and the exception leaves
        // mapToDomain.
        val dto = json.decodeFromString(SubscriptionsListV2ResponseDTO.serializer(), type.value_)
        // The DTO's proFeatures list becomes allFeatures, with one PlatformWiseFeaturesV2 per
        // platform entry.
        return SubscriptionsListV2Response(
            defaultPlanId = dto.defaultPlanId,
            plans = dto.plans.map { it.toSubscriptionPlan() },
            allFeatures = dto.proFeatures.map { PlatformWiseFeaturesV2(it.platform, it.features) },
            demoVideoDetails = dto.demoVideoDetails.map {
                // Each demo video keeps its description and highlight, which the first list's
                // DemoVideoDetails does not carry.
                DemoVideoDetailsV2(it.videoUrl, it.mobileThumbnailUrl, it.tabletThumbnailUrl, it.description, it.highlight)
            },
            isFreeTrialAvailableForUser = dto.isFreeTrialAvailableForUser ?: false,
        )
    }

    /**
     * The plan's planAction, including its actionUrl, becomes the categoryAction field of
     * SubscriptionPlan.
     */
    private fun PlanV2DTO.toSubscriptionPlan() = SubscriptionPlan(
        id = id,
        name = name,
        label = label,
        categoryAction = PlanAction(planAction.actionText, planAction.action, planAction.actionUrl),
        discountMsg = discountMsg,
        currencySymbol = currencySymbol,
        sellingPrice = sellingPrice,
        sellingPriceString = sellingPriceString,
        basePrice = basePrice,
        playStorePlanDetails = StorePlanV2Details(playStorePlanDetails.productId),
        appStorePlanDetails = StorePlanV2Details(appStorePlanDetails.productId),
        freeTrialDetails = freeTrialDetails?.let {
            // Null free-trial details stay null, meaning the plan offers no trial.
            FreeTrialV2Details(it.numOfUnits, it.unitOfDuration, it.buttonText, it.numOfDays)
        },
    )
}
