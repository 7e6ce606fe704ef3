/*
 * Decodes one audio entry from JSON, reading the keys "audio" and "thumbnail_url"; every field is
 * required, so a missing key fails decoding.
 */
package io.invideo.shared.features.audioSelection.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InVideoAudioDTO(
    val id: Long,
    val name: String,
    val duration: Long,
    @SerialName("audio") val audioUrl: String,
    val source: String,
    @SerialName("thumbnail_url") val thumbnailUrl: String,
)
