/*
 * Immutable holder of waveform samples, raw and filtered, with their scale metadata.
 */
package io.invideo.shared.features.epidemicAPI.domain.data

data class Waveform(
    val sampleRate: Int,
    val samplesPerPixel: Int,
    val bits: Int,
    val length: Long,
    val data: List<Int>,
    val filteredData: List<Int>
)
