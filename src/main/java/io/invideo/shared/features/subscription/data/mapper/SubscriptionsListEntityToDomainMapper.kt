/*
 * Rebuilds the domain plan list from a cached Subscriptions row, whose value_ holds the JSON
 * written by SubscriptionsListDTOToEntityMapper. The string is decoded back to the DTO, and then
 * each category and each of its plans is copied into domain types. Only the list's free-trial flag
 * and a plan's free-trial details are optional.
 */
package io.invideo.shared.features.subscription.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.database.cache.Subscriptions
import io.invideo.shared.features.subscription.data.sources.remote.PlanDTO
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsListResponseDTO
import io.invideo.shared.features.subscription.domain.data.CategoryAction
import io.invideo.shared.features.subscription.domain.data.DemoVideoDetails
import io.invideo.shared.features.subscription.domain.data.FreeTrialDetails
import io.invideo.shared.features.subscription.domain.data.Plan
import io.invideo.shared.features.subscription.domain.data.PlatformWiseFeatures
import io.invideo.shared.features.subscription.domain.data.StorePlanDetails
import io.invideo.shared.features.subscription.domain.data.SubscriptionCategory
import io.invideo.shared.features.subscription.domain.data.SubscriptionsListResponse
import kotlinx.serialization.json.Json

/**
 * Reads the cached plan list back; a list without the free-trial flag counts as no free trial.
 */
class SubscriptionsListEntityToDomainMapper(
    private val json: Json
) : ToDomainMapper<Subscriptions, SubscriptionsListResponse> {
    override fun mapToDomain(type: Subscriptions): SubscriptionsListResponse {
        // A value_ that is not valid JSON for this serializer makes decodeFromString throw a
        // SerializationException, which escapes mapToDomain.
        val dto = json.decodeFromString(SubscriptionsListResponseDTO.serializer(), type.value_)
        // Categories and their plans keep the order they have in the cached JSON.
        return SubscriptionsListResponse(
            defaultCategoryId = dto.defaultCategoryId,
            categories = dto.categories.map { category ->
                SubscriptionCategory(
                    id = category.id,
                    name = category.name,
                    label = category.label,
                    defaultPlanId = category.defaultPlanId,
                    categoryAction = CategoryAction(category.categoryAction.actionText, category.categoryAction.action),
                    plans = category.plans.map { it.toPlan() },
                    discountMsg = category.discountMsg,
                )
            },
            isFreeTrialAvailableForUser = dto.isFreeTrialAvailableForUser ?: false,
        )
    }

    /**
     * Copies one plan. Store details keep only the product id, and features become one
     * PlatformWiseFeatures per platform entry, in the DTO's order.
     */
    private fun PlanDTO.toPlan() = Plan(
        id = id,
        name = name,
        label = label,
        currencySymbol = currencySymbol,
        sellingPrice = sellingPrice,
        sellingPriceString = sellingPriceString,
        basePrice = basePrice,
        includesAccessTo = includesAccessTo,
        playStorePlanDetails = StorePlanDetails(playStorePlanDetails.productId),
        appStorePlanDetails = StorePlanDetails(appStorePlanDetails.productId),
        planFeatures = planFeatures.map { PlatformWiseFeatures(it.platform, it.features) },
        demoVideoDetails = DemoVideoDetails(
            demoVideoDetails.videoUrl,
            demoVideoDetails.mobileThumbnailUrl,
            demoVideoDetails.tabletThumbnailUrl,
        ),
        freeTrialDetails = freeTrialDetails?.let {
            // Missing free-trial details stay null, so the plan has no trial, independent of the
            // list's isFreeTrialAvailableForUser flag.
            FreeTrialDetails(it.numOfUnits, it.unitOfDuration, it.buttonText, it.numOfDays)
        },
    )
}
