/*
 * Holds the transition categories parsed from the remote response's transition_categories JSON
 * key.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class TransitionResponseDto(
    @SerialName("transition_categories")
    public val categories: List<TransitionCategoryDto>,
)
