/*
 * Holds one subscription plan decoded from JSON by kotlinx.serialization, mapping snake_case keys
 * onto properties and nesting DTOs for the plan action, each store's details and an optional free
 * trial.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only sellingPriceString and freeTrialDetails have defaults, so only those keys may be absent;
 * any other missing key makes decoding throw a SerializationException.
 */
@Serializable
data class PlanV2DTO(
    val id: Int,
    val name: String,
    val label: String,
    @SerialName("discount_msg")
    val discountMsg: String,
    @SerialName("plan_action")
    val planAction: PlanActionDTO,
    @SerialName("currency_symbol")
    val currencySymbol: String,
    @SerialName("selling_price")
    val sellingPrice: Double,
    @SerialName("selling_price_string")
    val sellingPriceString: String? = null,
    @SerialName("base_price")
    val basePrice: Double,
    @SerialName("playstore_plan_details")
    val playStorePlanDetails: StorePlanDetailsV2DTO,
    @SerialName("appstore_plan_details")
    val appStorePlanDetails: StorePlanDetailsV2DTO,
    @SerialName("free_trial_details")
    val freeTrialDetails: FreeTrialV2Details? = null
)
