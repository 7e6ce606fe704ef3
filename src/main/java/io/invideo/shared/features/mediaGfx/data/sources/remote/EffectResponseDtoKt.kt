/*
 * Converts effect data in two steps. First, the remote DTO becomes CategoryWithEffects pairs of
 * CategoryEntity and EffectEntity records. Then those pairs become domain EffectCategory and
 * Effect values. Both conversions keep the order of categories and of the effects within each
 * category.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import io.invideo.shared.database.cache.CategoryEntity
import io.invideo.shared.database.cache.EffectEntity
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithEffects
import io.invideo.shared.libs.gfxservice.domain.data.Effect
import io.invideo.shared.libs.gfxservice.domain.data.EffectCategory
import io.invideo.shared.libs.gfxservice.domain.data.toShaderKind

/**
 * Each DTO category gives exactly one entry. Effect fields are passed to EffectEntity by position,
 * with shaderKind copied without conversion.
 */
fun EffectResponseDto.toCategoryWithEffects(): List<CategoryWithEffects> {
    return categories.map { category ->
        CategoryWithEffects(
            CategoryEntity(category.id, category.name),
            category.effects.map { effect ->
                EffectEntity(
                    effect.id,
                    effect.name,
                    effect.thumbnailUrl,
                    effect.shaderKind,
                    effect.isPro,
                    effect.resources
                )
            }
        )
    }
}

/**
 * An empty collection gives an empty list. Only here is the stored effectKind turned into a shader
 * kind by toShaderKind, and resources become resourceMap.
 */
fun Collection<CategoryWithEffects>.toEffectCategory(): List<EffectCategory> {
return this.map { categoryWithEffect ->
    val category = EffectCategory(
        id = categoryWithEffect.category.id,
        name = categoryWithEffect.category.name,
        gfxData = categoryWithEffect.effects.map { localEffect ->
            Effect(
                id = localEffect.id,
                name = localEffect.name,
                thumbnailUrl = localEffect.thumbnailUrl,
                isPro = localEffect.isPro,
                shaderKind = localEffect.effectKind.toShaderKind(),
                resourceMap = localEffect.resources
            )
        }
    )
    category
}
}
