/*
 * Serializable record of a name, artist, millisecond duration, URL, nested artwork and preview
 * list.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any key is missing.
 */
@Serializable
data class AttributesDto(
    val durationInMillis: Long,
    val artwork: ArtworkDto,
    val url: String,
    val previews: List<PreviewsDto>,
    val name: String,
    val artistName: String
)
