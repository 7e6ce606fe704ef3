/*
 * Holds one subscription plan decoded from JSON with kotlinx.serialization, mapping snake_case
 * keys to Kotlin properties and bundling its prices, feature lists, store-specific plan details
 * and demo video details.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only sellingPriceString and freeTrialDetails have defaults, so JSON may omit just those keys and
 * they become null; decoding fails with a SerializationException if any other key is missing.
 */
@Serializable
data class Plan(
    @SerialName("id")
    val id: Int,
    @SerialName("name")
    val name: String,
    @SerialName("label")
    val label: String,
    @SerialName("currency_symbol")
    val currencySymbol: String,
    @SerialName("selling_price")
    val sellingPrice: Double,
    @SerialName("selling_price_string")
    val sellingPriceString: String? = null,
    @SerialName("base_price")
    val basePrice: Double,
    @SerialName("includes_access_to")
    val includesAccessTo: List<String>,
    @SerialName("playstore_plan_details")
    val playStorePlanDetails: StorePlanDetails,
    @SerialName("appstore_plan_details")
    val appStorePlanDetails: StorePlanDetails,
    @SerialName("all_features")
    val planFeatures: List<PlatformWiseFeatures>,
    @SerialName("demo_video_details")
    val demoVideoDetails: DemoVideoDetails,
    @SerialName("free_trial_details")
    val freeTrialDetails: FreeTrialDetails? = null
)
