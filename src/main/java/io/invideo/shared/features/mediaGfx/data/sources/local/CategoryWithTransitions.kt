/*
 * Holds one cached transition category entity together with the list of its transition entities.
 */
package io.invideo.shared.features.mediaGfx.data.sources.local

import io.invideo.shared.database.cache.TransitionCategoryEntity
import io.invideo.shared.database.cache.TransitionEntity

data class CategoryWithTransitions(
    val category: TransitionCategoryEntity,
    val transitions: List<TransitionEntity>
)
