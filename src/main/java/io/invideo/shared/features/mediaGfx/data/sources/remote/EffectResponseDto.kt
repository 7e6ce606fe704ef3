/*
 * Holds the decoded remote effects payload, whose list of categories is read from the
 * effect_categories JSON key.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EffectResponseDto(
    @SerialName("effect_categories") val categories: List<EffectCategoryDto>,
)
