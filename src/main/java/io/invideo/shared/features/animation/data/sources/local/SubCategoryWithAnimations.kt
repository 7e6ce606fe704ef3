/*
 * Holds one cached subcategory together with its animations, the innermost level of the tree built
 * from the cached rows.
 */
package io.invideo.shared.features.animation.data.sources.local

import io.invideo.shared.database.cache.AnimationEntity
import io.invideo.shared.database.cache.AnimationSubCategoryEntity

data class SubCategoryWithAnimations(
  val subCategory: AnimationSubCategoryEntity,
  val animations: List<AnimationEntity>,
)
