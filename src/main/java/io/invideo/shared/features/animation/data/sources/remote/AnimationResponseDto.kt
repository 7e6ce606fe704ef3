/*
 * Converts the animation catalogue between three shapes: the decoded network response, cache rows
 * grouped by category and subcategory, and domain categories. toCategoryWithAnimations turns the
 * response into cache groups, and toAnimationCategory turns cache groups into domain objects. Both
 * keep the nesting and order of their input.
 */
package io.invideo.shared.features.animation.data.sources.remote

import io.invideo.shared.database.cache.AnimationCategoryEntity
import io.invideo.shared.database.cache.AnimationSubCategoryEntity
import io.invideo.shared.features.animation.data.sources.local.CategoryWithAnimations
import io.invideo.shared.features.animation.data.sources.local.SubCategoryWithAnimations
import io.invideo.shared.libs.gfxservice.data.sources.remote.toAnimation
import io.invideo.shared.libs.gfxservice.data.sources.remote.toAnimationEntity
import io.invideo.shared.libs.gfxservice.domain.data.AnimationCategory
import io.invideo.shared.libs.gfxservice.domain.data.AnimationSubcategory
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnimationResponseDto(
    @SerialName("animation_categories")
    val categories: List<AnimationCategoryDto>,
)

/**
 * Copies only id and name into each entity. An empty category or subcategory list gives an empty
 * list, not an error.
 */
fun AnimationResponseDto.toCategoryWithAnimations(): List<CategoryWithAnimations> =
    categories.map { categoryDto ->
        CategoryWithAnimations(
            category = AnimationCategoryEntity(
                id = categoryDto.id,
                name = categoryDto.name,
            ),
            subCategories = categoryDto.subCategories.map { subCategoryDto ->
                SubCategoryWithAnimations(
                    subCategory = AnimationSubCategoryEntity(
                        id = subCategoryDto.id,
                        name = subCategoryDto.name,
                    ),
                    animations = subCategoryDto.animations.map { it.toAnimationEntity() }
                )
            },
        )
    }

/**
 * Accepts any Collection, and the output follows its iteration order.
 */
fun Collection<CategoryWithAnimations>.toAnimationCategory(): List<AnimationCategory> =
    this.map {
        // Each subcategory's cached animations become its gfxData.
        AnimationCategory(
            id = it.category.id,
            name = it.category.name,
            subCategories = it.subCategories.map { subWithAnimations ->
                AnimationSubcategory(
                    id = subWithAnimations.subCategory.id,
                    name = subWithAnimations.subCategory.name,
                    gfxData = subWithAnimations.animations.map { anm -> anm.toAnimation() }
                )
            },
        )
    }
