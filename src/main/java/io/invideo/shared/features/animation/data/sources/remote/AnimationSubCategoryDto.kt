/*
 * Models one animation sub-category decoded from remote JSON, with its nested list of animations.
 */
package io.invideo.shared.features.animation.data.sources.remote

import io.invideo.shared.libs.gfxservice.data.sources.remote.AnimationDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * None of the three fields has a default, so each key must be present when decoding.
 */
@Serializable
data class AnimationSubCategoryDto(
    @SerialName("sub_category_id")
    val id: String,
    @SerialName("sub_category_name")
    val name: String,
    val animations: List<AnimationDto>,
)
