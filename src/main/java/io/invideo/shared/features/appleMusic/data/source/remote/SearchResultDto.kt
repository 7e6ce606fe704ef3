/*
 * Holds the songs section of a decoded search response.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

/**
 * A response without "songs" fails to decode because the field has no default.
 */
@Serializable
data class SearchResultDto(
    val songs: SongsDto,
)
