package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

/**
 * "next" and "data" have no defaults, so a response missing either fails decoding.
 */
@Serializable
data class SongsDto(
    val next: String,
    val data: List<DataDto>,
)
