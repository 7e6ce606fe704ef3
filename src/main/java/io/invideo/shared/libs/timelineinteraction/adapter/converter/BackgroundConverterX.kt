/*
 * Builds render-node Shader descriptions for background fills: a solid colour, a two-colour
 * gradient, a tiled pattern image and a two-pass blur. Colour strings go through
 * getShaderUniformColorVec4, which turns them into four-float uniforms. Each builder takes the
 * fragment-shader path as an argument, and the default paths are exposed as constants. None of the
 * builders attaches animations.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import com.soywiz.korim.color.toVector3D
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.extensions.getColorFor

private const val BG_TEXTURE_KEY = "background"
private const val COLOR_UNIFORM_KEY = "color"
const val colorBgGlslFile = "shaders/background/background_color.frag"

fun getColorBgShader(colorARGB: String, glslFileLocalPath: String): Shader {
    val uniform = getShaderUniformColorVec4(colorARGB, COLOR_UNIFORM_KEY)
    return Shader(glslFileLocalPath, listOf(uniform), emptyList())
}

private fun getShaderUniformColorVec4(
    colorARGB: String,
    uniformKey: String,
): Shader.Uniform {
    // getColorFor parses the colour string. The vector's x, y, z and w components become the
    // Float4 uniform in that order.
    val vec4 = getColorFor(colorARGB).toVector3D()
    return Shader.Uniform(uniformKey, Shader.Value.FloatValue.Float4(vec4.x, vec4.y, vec4.z, vec4.w))
}

const val gradientBgGlslFile = "shaders/background/background_gradient.frag"
private const val FIRST_COLOR_UNIFORM_KEY = "color1"
private const val SECOND_COLOR_UNIFORM_KEY = "color2"
private const val DIRECTION_UNIFORM_KEY = "direction"
private const val directionAngle = 0.7853982f // 45 degrees in radians
/**
 * The direction is fixed at the constant angle, so callers choose only the two colours. Each
 * colour is converted the same way as the solid colour.
 */
fun getGradientBgShader(firstColor: String, secondColor: String, glslFilePathLocal: String): Shader {
    val firstColorUniform = getShaderUniformColorVec4(firstColor, FIRST_COLOR_UNIFORM_KEY)
    val secondColorUniform = getShaderUniformColorVec4(secondColor, SECOND_COLOR_UNIFORM_KEY)
    val directionUniform = Shader.Uniform(DIRECTION_UNIFORM_KEY, Shader.Value.FloatValue.Float1(directionAngle))
    return Shader(glslFilePathLocal, listOf(firstColorUniform, secondColorUniform, directionUniform), emptyList())
}

const val patternBgGlslFile = "shaders/background/background_pattern.frag"
private const val PATTERN_SIZE_KEY = "patternTextureSize"
fun getPatternShader(imgPath: String, glslFilePathLocal: String): Shader {
    val bgTexture = Shader.Uniform(BG_TEXTURE_KEY, Shader.Value.TextureValue(imgPath))
    // Fixed reference size used for pattern tiling
    val patternTextureSize = Shader.Uniform(PATTERN_SIZE_KEY, Shader.Value.FloatValue.Float2(375f, 667f))
    return Shader(glslFilePathLocal, listOf(bgTexture, patternTextureSize), emptyList())
}

const val blurBgGlslFile = "shaders/background/background_blur_direction.frag"
private const val INTENSITY_UNIFORM_KEY = "intensity"

/**
 * Returns two shaders from the same file that differ only in direction. The list holds the (1,0)
 * horizontal pass first and the (0,1) vertical pass second, and both share one intensity uniform
 * object.
 */
fun getBgBlurShader(intensity: Float, glslFilePathLocal: String): List<Shader> {
    val horizontalBlurDirection = Shader.Uniform(DIRECTION_UNIFORM_KEY, Shader.Value.FloatValue.Float2(1f, 0f))
    val verticalBlurDirection = Shader.Uniform(DIRECTION_UNIFORM_KEY, Shader.Value.FloatValue.Float2(0f, 1f))

    val uniformIntensity = Shader.Uniform(getBgBlurIntensityKey(), Shader.Value.FloatValue.Float1(intensity))
    return listOf(Shader(glslFilePathLocal, listOf(uniformIntensity, horizontalBlurDirection), emptyList()), Shader(glslFilePathLocal, listOf(uniformIntensity, verticalBlurDirection), emptyList()))
}

/**
 * Exposes the intensity uniform name, so code outside this file can address the blur intensity
 * without the private constant.
 */
fun getBgBlurIntensityKey() = INTENSITY_UNIFORM_KEY
