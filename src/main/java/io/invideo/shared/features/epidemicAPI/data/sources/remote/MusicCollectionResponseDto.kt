/*
 * Wraps the JSON reply listing music collections; its collections key must be present to decode.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MusicCollectionResponseDto(
    @SerialName("collections")
    val collections: List<MusicCollectionDto>
)
