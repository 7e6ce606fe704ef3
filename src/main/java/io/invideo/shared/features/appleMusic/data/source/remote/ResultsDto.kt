/*
 * Decodes a results object wrapping a required list of song entries; an empty list still decodes.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

@Serializable
data class ResultsDto(
    val songs: List<SongsDto>
)
