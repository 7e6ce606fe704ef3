/*
 * Builds a grayscale film-grain filter on top of BaseShaderFilter, driven by two float uniforms,
 * time and intensity. The suspend companion invoke reads the shader source before it calls the
 * private constructor. The initial uniform values are set in init, and updateValues overwrites
 * them, for example once per frame.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korio.file.std.resourcesVfs
import io.invideo.shared.libs.graphics.rendernode.Shader

class GrayGrain private constructor(
    fragmentShader: Shader,
    glslString: String,
    time: Float = 0.0f,
    intensity: Float = 1.0f,
) : BaseShaderFilter(
    fragmentShader,
    glslString = glslString
) {

    companion object {
        /**
         * Lets callers write GrayGrain(...) even though the constructor is private. The function
         * suspends because it reads the shader file.
         */
        suspend operator fun invoke(
            time: Float = 0.0f,
            intensity: Float = 1.0f,
        ): GrayGrain {
            // The uniform names listed here must match those declared in the fragment shader and
            // in the Uniform fields below.
            val shader = Shader(
                "shaders/grain/grayGrain.frag",
                listOf("time", "intensity"),
                emptyList(),
            )
            val glslString = resourcesVfs["shaders/grain/grayGrain.frag"].readString()

            return GrayGrain(shader, glslString, time, intensity)
        }
    }

    private val timeUniform = Uniform("time", VarType.Float1)
    private val intensityUniform = Uniform("intensity", VarType.Float1)

    /**
     * Runs after the uniform fields are initialised, because property initialisers and init blocks
     * execute in declaration order.
     */
    init {
        uniforms.set(timeUniform, time)
        uniforms.set(intensityUniform, intensity)
    }

    fun updateValues(
        time: Float,
        intensity: Float,
    ) {
        uniforms.set(timeUniform, time)
        uniforms.set(intensityUniform, intensity)
    }
}
