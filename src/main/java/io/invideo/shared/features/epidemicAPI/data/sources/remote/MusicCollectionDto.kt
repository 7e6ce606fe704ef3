/*
 * Decodes one named music collection from JSON, with its id and its list of TrackDto entries.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MusicCollectionDto(
    @SerialName("name")
    val name: String,
    @SerialName("id")
    val id: String,
    @SerialName("tracks")
    val tracks: List<TrackDto>
)
