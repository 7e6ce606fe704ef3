/*
 * Holds one subscription plan decoded by kotlinx.serialization from snake_case JSON, with nested
 * DTOs for per-store plan details, features and the demo video.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only sellingPriceString and freeTrialDetails have defaults, so decoding throws a
 * SerializationException if any other key is missing; SerialName maps keys to properties, e.g.
 * all_features fills planFeatures.
 */
@Serializable
data class PlanDTO(
    val id: Int,
    val name: String,
    val label: String,
    @SerialName("currency_symbol") val currencySymbol: String,
    @SerialName("selling_price") val sellingPrice: Double,
    @SerialName("selling_price_string") val sellingPriceString: String? = null,
    @SerialName("base_price") val basePrice: Double,
    @SerialName("includes_access_to") val includesAccessTo: List<String>,
    @SerialName("playstore_plan_details") val playStorePlanDetails: StorePlanDetailsDTO,
    @SerialName("appstore_plan_details") val appStorePlanDetails: StorePlanDetailsDTO,
    @SerialName("all_features") val planFeatures: List<PlatformWiseFeaturesDTO>,
    @SerialName("demo_video_details") val demoVideoDetails: DemoVideoDetailsDTO,
    @SerialName("free_trial_details") val freeTrialDetails: FreeTrialDetails? = null
)
