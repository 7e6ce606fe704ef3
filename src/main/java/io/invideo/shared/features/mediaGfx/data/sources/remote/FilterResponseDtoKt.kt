/*
 * Converts filter data in two steps. First, the decoded response becomes category and filter
 * entities. Second, those entities become the domain FilterCategory and Filter models. Each step
 * copies fields one to one and keeps list order, so the response's ordering carries through to the
 * domain lists. The JvmName annotation fixes the Java-facing class name for these top-level
 * functions.
 */
@file:JvmName("FilterResponseDtoKt")

package io.invideo.shared.features.mediaGfx.data.sources.remote

import io.invideo.shared.database.cache.FilterCategoryEntity
import io.invideo.shared.database.cache.FilterEntity
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithFilters
import io.invideo.shared.libs.gfxservice.domain.data.Filter
import io.invideo.shared.libs.gfxservice.domain.data.FilterCategory

/**
 * Produces one CategoryWithFilters per category, pairing a FilterCategoryEntity with that
 * category's FilterEntity list. An empty categories list yields an empty result.
 */
internal fun FilterResponseDto.toCategoryWithFilters(): List<CategoryWithFilters> {
    return categories.map { category ->
        CategoryWithFilters(
            category = FilterCategoryEntity(id = category.id, name = category.name),
            filters = category.filters.map { filter ->
                FilterEntity(
                    id = filter.id,
                    name = filter.name,
                    thumbnailUrl = filter.thumbnailUrl,
                    isPro = filter.isPro,
                    lutImgUrl = filter.lutImgUrl
                )
            }
        )
    }
}

/**
 * Maps each category and its filters to one FilterCategory whose gfxData holds Filter models,
 * following the collection's iteration order.
 */
internal fun Collection<CategoryWithFilters>.toFilterCategory(): List<FilterCategory> {
    return map { category ->
        FilterCategory(
            id = category.category.id,
            name = category.category.name,
            gfxData = category.filters.map { filter ->
                Filter(
                    id = filter.id,
                    name = filter.name,
                    thumbnailUrl = filter.thumbnailUrl,
                    isPro = filter.isPro,
                    lutImgUrl = filter.lutImgUrl
                )
            }
        )
    }
}
