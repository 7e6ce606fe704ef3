/*
 * Holds a free-trial offer decoded with kotlinx.serialization from snake_case keys; every field is
 * nullable and defaults to null, so missing keys still decode.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The deprecation note points callers at numOfDays instead of buttonText.
 */
@Serializable
data class FreeTrialDetails(
    @SerialName("num_of_units") val numOfUnits: Long? = null,
    @SerialName("unit_of_duration") val unitOfDuration: String? = null,
    @Deprecated("Use numOfDays instead")
    @SerialName("button_text") val buttonText: String? = null,
    @SerialName("number_of_days") val numOfDays: Long? = null,
)
