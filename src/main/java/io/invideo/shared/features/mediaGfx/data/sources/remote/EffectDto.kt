/*
 * Serializable model of one effect, mapping snake_case JSON keys onto properties.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EffectDto(
    val id: String,
    val name: String,
    @SerialName("thumb_url")
    val thumbnailUrl: String,
    @SerialName("shader_type")
    val shaderKind: String,
    @SerialName("is_pro")
    val isPro: Boolean = false,
    val resources: Map<String, String>
)
