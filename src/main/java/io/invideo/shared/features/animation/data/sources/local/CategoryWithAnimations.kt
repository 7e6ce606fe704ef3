/*
 * Holds one cached category together with its subcategories, each carrying its own animations.
 */
package io.invideo.shared.features.animation.data.sources.local

import io.invideo.shared.database.cache.AnimationCategoryEntity

data class CategoryWithAnimations(
  val category: AnimationCategoryEntity,
  val subCategories: List<SubCategoryWithAnimations>,
)
