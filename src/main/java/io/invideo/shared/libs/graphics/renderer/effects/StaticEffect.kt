/*
 * Turns a fragment shader stored as a resource into a filter with one float uniform, blendRatio.
 * The suspending factory takes the shader's resource path, reads its source and passes both on.
 * The constructor seeds the ratio, and setBlendRatio can change it later.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korio.file.std.resourcesVfs

import io.invideo.shared.libs.graphics.rendernode.Shader

class StaticEffect private constructor(fragmentShader: Shader, glslString: String,
                                       blendRatio: Double = 1.0
) : BaseShaderFilter(fragmentShader, glslString) {

    private val blend = Uniform("blendRatio", VarType.Float1)

    init {
        uniforms[blend] = blendRatio
    }

    // Should add the ability to add more color channel values
    fun setBlendRatio(blendRatio: Double) {
        uniforms[blend] = blendRatio
    }

    companion object {
        /**
         * Both arguments are required, so calls through this factory never use the constructor's
         * 1.0 default.
         */
        suspend operator fun invoke(
                shader : String, blendRatio: Double) = StaticEffect(
                Shader(shader, listOf("blendRatio"), emptyList()),
                resourcesVfs[shader].readString(),
                blendRatio)
    }
}
