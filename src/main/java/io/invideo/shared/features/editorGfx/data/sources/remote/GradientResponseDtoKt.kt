/*
 * Maps gradient response DTOs to cache entities, and cache entities to domain gradients, copying
 * id and both colours.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

import io.invideo.shared.database.cache.GradientEntity
import io.invideo.shared.features.editorGfx.domain.data.IGradient

/**
 * Order and duplicates are kept, and an empty gradient list yields an empty list.
 */
internal fun GradientResponseDto.toGradientEntity(): List<GradientEntity> {
    return this.gradients.map { GradientEntity(it.id, it.startColor, it.endColor) }
}

internal fun Collection<GradientEntity>.toGradients(): List<IGradient> {
    return this.map { IGradient(it.id, it.startColor, it.endColor) }
}
