/*
 * Decodes a playable track URL and its expiry, both kept as the raw JSON strings.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MusicPlayUrlDto(
    @SerialName("expires")
    val expires: String,
    @SerialName("url")
    val url: String
)
