/*
 * Holds a waveform payload decoded by kotlinx.serialization, with snake_case JSON keys mapped to
 * camelCase properties.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is non-null without a default, so each key must be present.
 */
@Serializable
data class WaveformDto(
    @SerialName("sample_rate")  val sampleRate: Int,
    @SerialName("samples_per_pixel") val samplesPerPixel: Int,
    @SerialName("bits") val bits: Int,
    @SerialName("length") val length: Long,
    @SerialName(("data")) val data: List<Int>
)
