/*
 * Holds free-trial details decoded from snake_case JSON keys with kotlinx.serialization; each
 * field is nullable and defaults to null, so missing keys decode without error.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FreeTrialV2Details(
    @SerialName("num_of_units") val numOfUnits: Long? = null,
    @SerialName("unit_of_duration") val unitOfDuration: String? = null,
    @Deprecated("Use numOfDays instead") @SerialName("button_text") val buttonText: String? = null,
    @SerialName("number_of_days") val numOfDays: Long? = null
)
