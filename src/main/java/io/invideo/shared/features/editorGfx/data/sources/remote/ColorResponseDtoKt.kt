/*
 * Converts remote color responses into cache entities, cache entities into domain colors, and
 * persisted recent colors into domain color variants. Data goes from ColorResponseDto through
 * toColorWithVariants into ColorWithVariants, which toColors later turns into BGColorStrip.IColor.
 * The recent-colors path is separate and goes straight from RecentColorEntity to ColorVariant.
 * Every mapping is a one-to-one field copy with no filtering, so list order and size are kept, and
 * an empty list maps to an empty list.
 */
@file:JvmName("ColorResponseDtoKt")

package io.invideo.shared.features.editorGfx.data.sources.remote

import io.invideo.shared.database.cache.ColorEntity
import io.invideo.shared.database.cache.ColorVariantEntity
import io.invideo.shared.database.persistent.RecentColorEntity
import io.invideo.shared.features.editorGfx.data.sources.local.ColorWithVariants
import io.invideo.shared.features.editorGfx.domain.data.BGColorStrip
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant

/**
 * ColorResponseDto.toColorWithVariants()
 * Mapping ColorResponseDto -> List<ColorWithVariants> (cache entities).
 */
fun ColorResponseDto.toColorWithVariants(): List<ColorWithVariants> {
    return this.colors.map { colorDto ->
        val colorEntity = ColorEntity(
            id = colorDto.id,
            baseColor = colorDto.baseColor,
        )

        // Each variant entity gets only its own id and color; nothing here sets a parent color id,
        // so the link to its color exists only through the ColorWithVariants pairing.
        val variantEntities = colorDto.variants.map { variantDto ->
            ColorVariantEntity(
                id = variantDto.id,
                color = variantDto.color,
            )
        }

        ColorWithVariants(
            color = colorEntity,
            variants = variantEntities,
        )
    }
}

/**
 * Collection<ColorWithVariants>.toColors()
 * Mapping ColorWithVariants (local) -> List<IColor> (Domain)
 */
fun Collection<ColorWithVariants>.toColors(): List<BGColorStrip.IColor> {
    return this.map { colorWithVariants ->
        val colorVariants = colorWithVariants.variants.map { variantEntity ->
            ColorVariant(
                id = variantEntity.id,
                color = variantEntity.color,
            )
        }
        BGColorStrip.IColor(
            id = colorWithVariants.color.id,
            baseColor = colorWithVariants.color.baseColor,
            variants = colorVariants,
        )
    }
}

/**
 * List<RecentColorEntity>.toColorVariants() extension
 * Mapping RecentColorEntity (persisted color) -> List<ColorVariant>.
 */
fun List<RecentColorEntity>.toColorVariants(): List<ColorVariant> {
    // Delegates to toColorVariant, so the single and list conversions always produce the same
    // fields.
    return this.map { recentColorEntity ->
        recentColorEntity.toColorVariant()
    }
}

/**
 * RecentColorEntity.toColorVariant() extension
 * Mapping RecentColorEntity (persisted color) -> ColorVariant (Domain).
 */
fun RecentColorEntity.toColorVariant(): ColorVariant {
    return ColorVariant(
        id = this.id,
        color = this.color,
    )
}
