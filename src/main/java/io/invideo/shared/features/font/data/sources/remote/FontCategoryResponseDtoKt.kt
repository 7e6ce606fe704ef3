/*
 * Turns decoded categories into cache entities, and cache entities into domain categories, copying
 * id and name unchanged; an empty response yields an empty list.
 */
@file:JvmName("FontCategoryResponseDtoKt")

package io.invideo.shared.features.font.data.sources.remote

import io.invideo.shared.database.cache.FontCategoryEntity
import io.invideo.shared.features.font.domain.data.FontCategory

internal fun FontCategoryResponseDto.toFontCategoryEntity(): List<FontCategoryEntity> =
    categories.map {
        FontCategoryEntity(
            id = it.id,
            name = it.name,
        )
    }

internal fun FontCategoryEntity.toFontCategory(): FontCategory =
    FontCategory(
        id = id,
        name = name,
    )
