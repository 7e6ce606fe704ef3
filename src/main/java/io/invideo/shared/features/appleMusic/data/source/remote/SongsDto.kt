package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

/**
 * "data" has no default, so a response missing it fails decoding; a missing "next" decodes as an empty string.
 */
@Serializable
data class SongsDto(
    val next: String = "",
    val data: List<DataDto>,
)
