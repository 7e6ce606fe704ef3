/*
 * Describes one serializable filter category with its id, name and list of filters.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class FilterCategoryDto(
    val id: String,
    val name: String,
    val filters: List<FilterDto>,
)
