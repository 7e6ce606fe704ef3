/*
 * One transition category as decoded by kotlinx.serialization, holding its id, name and the
 * transitions it contains.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import io.invideo.shared.libs.gfxservice.data.sources.remote.TransitionDto
import kotlinx.serialization.Serializable

@Serializable
data class TransitionCategoryDto(
    val id: String,
    val name: String,
    val transitions: List<TransitionDto>
)
