/*
 * Holds one subscription plan as decoded with kotlinx.serialization, where @SerialName maps
 * snake_case keys onto properties and each app store gets its own details object.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * sellingPriceString and freeTrialDetails default to null, so the input may omit them; every other
 * property has no default and must be present for decoding to succeed.
 */
@Serializable
data class SubscriptionPlan(
    val id: Int,
    val name: String,
    val label: String,
    @SerialName("plan_action")
    val categoryAction: PlanAction,
    @SerialName("discount_msg")
    val discountMsg: String,
    @SerialName("currency_symbol")
    val currencySymbol: String,
    @SerialName("selling_price")
    val sellingPrice: Double,
    @SerialName("selling_price_string")
    val sellingPriceString: String? = null,
    @SerialName("base_price")
    val basePrice: Double,
    @SerialName("playstore_plan_details")
    val playStorePlanDetails: StorePlanV2Details,
    @SerialName("appstore_plan_details")
    val appStorePlanDetails: StorePlanV2Details,
    @SerialName("free_trial_details")
    val freeTrialDetails: FreeTrialV2Details? = null
)
