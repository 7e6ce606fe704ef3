/*
 * Top-level remote response body, whose colors array is parsed into ColorDto items.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class ColorResponseDto(
    val colors: List<ColorDto>,
)
