/*
 * Decodes a response body whose tracks field holds a list of TrackDto entries.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class EpidemicTrackResponseDto(val tracks: List<TrackDto>)
