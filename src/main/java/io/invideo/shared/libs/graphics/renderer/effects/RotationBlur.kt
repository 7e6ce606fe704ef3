/*
 * Wraps the rotation-blur fragment shader as a filter with one float uniform, amount. The
 * suspending factory loads the shader source from resources and the constructor seeds amount,
 * default 10. updateValues changes it later.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korio.file.std.resourcesVfs

import io.invideo.shared.libs.graphics.rendernode.Shader

class RotationBlur private constructor(fragmentShader: Shader, glslString: String,
                                       amount: Float = 10f
) : BaseShaderFilter(fragmentShader, glslString) {
    private val amount = Uniform("amount", VarType.Float1)

    init {
        uniforms[this.amount] = amount
    }

    /**
     * Overwrites the same uniform the constructor seeded.
     */
    fun updateValues(amount : Float) {
        uniforms[this.amount] = amount
    }

    companion object {
        suspend operator fun invoke(
                amount: Float = 10f
        ) = RotationBlur(Shader("shaders/rotBlur.frag", listOf("amount", "texSize"), emptyList()), resourcesVfs["shaders/rotBlur.frag"].readString(), amount)
    }
}
