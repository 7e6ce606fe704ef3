/*
 * Copies decoded patterns into cache entities, and cache entities into domain patterns, with all
 * four fields unchanged.
 */
@file:JvmName("PatternResponseDtoKt")

package io.invideo.shared.features.editorGfx.data.sources.remote

import io.invideo.shared.database.cache.PatternEntity
import io.invideo.shared.features.editorGfx.domain.data.Pattern
import kotlin.jvm.JvmName

/**
 * Internal to the module; the result keeps the response's order, and an empty list gives an empty
 * result.
 */
internal fun PatternResponseDto.toPatternEntity(): List<PatternEntity> = patterns.map { dto ->
    PatternEntity(
        id = dto.id,
        name = dto.name,
        thumbnailUrl = dto.thumbnailUrl,
        imageUrl = dto.imageUrl,
    )
}

/**
 * Takes any collection and keeps its iteration order.
 */
fun Collection<PatternEntity>.toPatterns(): List<Pattern> = map { entity ->
    Pattern(
        id = entity.id,
        name = entity.name,
        thumbnailUrl = entity.thumbnailUrl,
        imageUrl = entity.imageUrl,
    )
}
