/*
 * Serializable shader settings holding uniform strings and ShaderPropAnimations entries; both
 * lists default to empty when absent.
 */
package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShaderGraphicsData(
    @SerialName("uniforms") val uniforms: List<String> = emptyList(),
    @SerialName("shader_animation") val animations: List<ShaderPropAnimations> = emptyList(),
)
