/*
 * Builds an open filter with two float uniforms, blendRatio and time. The suspending factory reads
 * source from a VfsFile and uses the file's path as the shader name. The other factory takes
 * shader source text and uses it as both name and source. setBlendRatio and setTime write the
 * uniforms, and subclasses can override both.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korio.file.VfsFile

import io.invideo.shared.libs.graphics.rendernode.Shader

open class TimedEffect(fragmentShader: Shader, glslString: String,
                                       blendRatio: Double = 1.0
) : BaseShaderFilter(fragmentShader, glslString) {

    private val blend = Uniform("blendRatio", VarType.Float1)
    /**
     * The constructor leaves this unset, so it gets a value only through setTime.
     */
    private val time = Uniform("time", VarType.Float1)

    init {
        uniforms[blend] = blendRatio
    }


    // Should add the ability to add more color channel values
    open fun setBlendRatio(blendRatio: Double) {
        uniforms[blend] = blendRatio
    }

    open fun setTime(time: Float) {
        uniforms[this.time] = time
    }

    companion object {
        suspend operator fun invoke(
                shader : VfsFile, blendRatio : Double) = TimedEffect(
                Shader(shader.path, listOf("blendRatio","time"), emptyList()),
                shader.readString(),
                blendRatio)
        operator fun invoke(
                shaderString : String, blendRatio : Double) = TimedEffect(
                Shader(shaderString, listOf("blendRatio","time"), emptyList()),
                shaderString,
                blendRatio)
    }
}
