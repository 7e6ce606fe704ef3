/*
 * Builds a lookup-table shader in which the LUT image path becomes a texture uniform and the
 * intensity becomes the blendRatio float, with no animations.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.graphics.rendernode.Shader

const val filterGlslFile = "shaders/lut.frag"
private const val lutImgShaderKey = "lut"
const val lutIntensityShaderKey = "blendRatio"
fun getFilterShader(lutImgPath: String, intensity: Float, glslFilePath: String): Shader {
    return Shader(
        glslFilePath,
        listOf(
            Shader.Uniform(lutImgShaderKey, Shader.Value.TextureValue(lutImgPath)),
            Shader.Uniform(lutIntensityShaderKey, Shader.Value.FloatValue.Float1(intensity)),
        ),
        emptyList()
    )
}
