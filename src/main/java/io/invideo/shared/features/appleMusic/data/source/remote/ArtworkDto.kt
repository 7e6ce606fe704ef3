/*
 * Serializable artwork record pairing an image URL with its width and height.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import kotlinx.serialization.Serializable

@Serializable
data class ArtworkDto(
    val width: Int,
    val url: String,
    val height: Int
)
