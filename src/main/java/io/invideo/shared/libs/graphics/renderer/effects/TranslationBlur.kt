/*
 * Wraps shaders/transBlur.frag as a filter driven by two float uniforms, direction and amount.
 * Both are set at construction and can be changed later through updateValues. The suspend
 * companion invoke reads the shader source from resources and hands it to the private constructor.
 * The Shader descriptor also lists "texSize", which this class does not set.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korio.file.std.resourcesVfs

import io.invideo.shared.libs.graphics.rendernode.Shader

internal class TranslationBlur private constructor(
    fragmentShader: Shader,
    glslString: String,
    direction: Float = 0F,
    amount: Float = 10F
) : BaseShaderFilter(fragmentShader, glslString) {
    /**
     * These Uniform properties share names with the constructor's float parameters, so this.
     * selects the uniform and the bare name selects the value.
     */
    private val direction = Uniform("direction", VarType.Float1)
    private val amount = Uniform("amount", VarType.Float1)

    init {
        uniforms.set(this.direction, direction)
        uniforms.set(this.amount, amount)
    }

    /**
     * Overwrites both uniforms together, for example updateValues(90F, 5F) replaces the defaults
     * of 0 and 10.
     */
    fun updateValues(direction: Float, amount: Float) {
        uniforms[this.direction] = direction
        uniforms[this.amount] = amount
    }

    companion object {
        suspend operator fun invoke(
            direction: Float = 0F,
            amount: Float = 10F
        ): TranslationBlur {
            val shader = io.invideo.shared.libs.graphics.rendernode.Shader(
                "shaders/transBlur.frag",
                uniforms = listOf("direction", "amount", "texSize"), animations = listOf()
            )
            val fShaderStr = resourcesVfs["shaders/transBlur.frag"].readString()
            return TranslationBlur(shader, fShaderStr, direction, amount)
        }
    }
}
