/*
 * Describes one color in the remote JSON response, reading the base color from the base_color key
 * and its variants from a nested list.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ColorDto(
    val id: String,
    @SerialName("base_color") val baseColor: String,
    val variants: List<ColorVariantDto>,
)
