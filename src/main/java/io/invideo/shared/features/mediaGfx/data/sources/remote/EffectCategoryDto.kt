/*
 * Serializable shape of one effect category, holding its nested effects.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class EffectCategoryDto(
    val id: String,
    val name : String,
    val effects : List<EffectDto>
)
