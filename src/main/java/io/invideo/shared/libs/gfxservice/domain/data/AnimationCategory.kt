/*
 * Groups animation subcategories under one named category with its own id.
 */
package io.invideo.shared.libs.gfxservice.domain.data

data class AnimationCategory(
    val id: String,
    val name: String,
    val subCategories: List<AnimationSubcategory>
)
