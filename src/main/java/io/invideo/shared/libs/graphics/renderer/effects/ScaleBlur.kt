/*
 * Wraps the scale-blur fragment shader as a filter with one float uniform, amount. The suspending
 * factory reads the shader text from resources and the constructor seeds amount, default 10.
 * updateValues replaces it afterwards.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korio.file.std.resourcesVfs

import io.invideo.shared.libs.graphics.rendernode.Shader

class ScaleBlur private constructor(fragmentShader: Shader, glslString: String,
                                    amount: Float = 10f
) : BaseShaderFilter(fragmentShader, glslString) {
    private val amount = Uniform("amount", VarType.Float1)

    init {
        uniforms[this.amount] = amount
    }

    /**
     * Replaces the value written at construction.
     */
    fun updateValues(amount : Float) {
        uniforms[this.amount] = amount
    }

    companion object {
        suspend operator fun invoke(
                amount: Float = 10f
        ) = ScaleBlur(Shader("shaders/scaleBlur.frag", listOf("amount", "texSize"), emptyList()), resourcesVfs["shaders/scaleBlur.frag"].readString(), amount)
    }
}
