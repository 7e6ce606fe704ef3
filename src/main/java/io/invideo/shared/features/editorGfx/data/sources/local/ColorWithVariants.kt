/*
 * Pairs one cached color row with its variant rows, so both move together between the cache and
 * domain mapping.
 */
package io.invideo.shared.features.editorGfx.data.sources.local

import io.invideo.shared.database.cache.ColorEntity
import io.invideo.shared.database.cache.ColorVariantEntity

data class ColorWithVariants(
    val color: ColorEntity,
    val variants: List<ColorVariantEntity>,
)
