/*
 * Gives the JSON shape of one transition, mapping snake_case keys to properties by @SerialName.
 */
package io.invideo.shared.libs.gfxservice.data.sources.remote

import io.invideo.shared.libs.gfxservice.domain.data.ShaderKind
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransitionDto(
    val id: String,
    val name: String,
    @SerialName("thumb_url") val thumbnailUrl: String,
    @SerialName("is_pro") val isPro: Boolean = false,
    @SerialName("shader_type") val shaderKind: String = ShaderKind.SINGLE.kindName,
    val resources: Map<String, String>,
)
