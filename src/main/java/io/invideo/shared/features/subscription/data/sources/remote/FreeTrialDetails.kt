/*
 * Holds free-trial length data from a remote JSON payload, binding each property to a snake_case
 * key through kotlinx.serialization.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only numOfUnits and unitOfDuration default to null; buttonText and numOfDays must be passed.
 */
@Serializable
data class FreeTrialDetails(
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
