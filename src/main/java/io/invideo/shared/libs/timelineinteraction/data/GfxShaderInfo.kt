package io.invideo.shared.libs.timelineinteraction.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Path to a GLSL shader file together with its graphics properties.
 */
@Serializable
data class GfxShaderInfo(
    @SerialName("glsl")
    val glslFilePath: String,
    @SerialName("gfx_prop")
    val gfxData: ShaderGraphicsData,
)
