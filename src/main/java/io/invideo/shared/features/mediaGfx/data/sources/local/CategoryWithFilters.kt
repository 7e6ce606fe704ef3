/*
 * Holds one cached filter category entity together with the list of its filter entities.
 */
package io.invideo.shared.features.mediaGfx.data.sources.local

import io.invideo.shared.database.cache.FilterCategoryEntity
import io.invideo.shared.database.cache.FilterEntity

data class CategoryWithFilters(
    val category: FilterCategoryEntity,
    val filters: List<FilterEntity>
)
