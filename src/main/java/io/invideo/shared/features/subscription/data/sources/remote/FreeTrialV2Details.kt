/*
 * Mirrors FreeTrialDetails field for field, mapping the same four snake_case JSON keys under a
 * separate serializable type.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Constructors must pass buttonText and numOfDays, since only the two unit fields default to null.
 */
@Serializable
data class FreeTrialV2Details(
    @SerialName("num_of_units")
    val numOfUnits: Long? = null,
    @SerialName("unit_of_duration")
    val unitOfDuration: String? = null,
    @Deprecated("Use numOfDays instead")
    @SerialName("button_text")
    val buttonText: String?,
    @SerialName("number_of_days")
    val numOfDays: Long?,
)
