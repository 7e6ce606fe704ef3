/*
 * Describes one animation category from the JSON response, mapping snake_case keys onto id, name
 * and its subcategories.
 */
package io.invideo.shared.features.animation.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnimationCategoryDto(
    @SerialName("category_id")
    val id: String,
    @SerialName("category_name")
    val name: String,
    @SerialName("sub_categories")
    val subCategories: List<AnimationSubCategoryDto>,
)
