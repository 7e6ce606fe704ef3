/*
 * Holds one cached effect category entity together with the list of its effect entities.
 */
package io.invideo.shared.features.mediaGfx.data.sources.local

import io.invideo.shared.database.cache.CategoryEntity
import io.invideo.shared.database.cache.EffectEntity

data class CategoryWithEffects(
    val category: CategoryEntity,
    val effects: List<EffectEntity>
)
