/*
 * Kotlinx-serializable color variant: an id plus a color string, both required.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class ColorVariantDto(
    val id: String,
    val color: String
)
