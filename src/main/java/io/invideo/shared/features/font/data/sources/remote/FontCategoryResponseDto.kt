/*
 * Wraps categories; a missing categories key decodes as an empty list.
 */
package io.invideo.shared.features.font.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class FontCategoryResponseDto(
    val categories: List<FontCategoryDto> = emptyList(),
)
