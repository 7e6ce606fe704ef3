/*
 * The top-level filter response, whose filter_categories array is decoded into FilterCategoryDto
 * entries.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FilterResponseDto(
    @SerialName("filter_categories") val categories: List<FilterCategoryDto>
)
