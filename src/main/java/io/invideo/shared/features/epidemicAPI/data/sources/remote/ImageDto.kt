/*
 * Maps a remote JSON image object's keys default, S, XS, L and M onto string fields.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All five keys are required, since no field has a default.
 */
@Serializable
data class ImageDto(
    @SerialName("default") val default: String,
    @SerialName("S") val sizeS: String,
    @SerialName("XS") val sizeXS: String,
    @SerialName("L") val sizeL: String,
    @SerialName("M") val sizeM: String,
)
