package io.invideo.shared.features.animation.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Root of the response body; the animation_categories key is required.
 */
@Serializable
data class AnimationResponseDto(
    @SerialName("animation_categories")
    val categories: List<AnimationCategoryDto>,
)
