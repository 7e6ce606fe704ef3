/*
 * Wraps the colorGrain fragment shader as a filter with two float uniforms, timePoint and
 * intensity. Both are set from the constructor arguments and can be changed later through
 * updateValues. Instances come only from the suspend companion invoke, which reads the shader
 * source first.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korio.file.std.resourcesVfs
import io.invideo.shared.libs.graphics.rendernode.Shader

class ColorGrain private constructor(shader: Shader, glslString: String, time: Float = 0f, intensity: Float = 1f) :
  BaseShaderFilter(shader, glslString) {

  /**
   * Writes both uniforms on each call; no single value can be updated alone.
   */
  fun updateValues(time: Float, intensity: Float) {
    uniforms.set(
      this.time,
      time
    )
    uniforms.set(
      this.intensity,
      intensity
    )
  }

  /**
   * These names must match the uniform names given to Shader in the companion invoke.
   */
  private val time = Uniform("timePoint", VarType.Float1)
  private val intensity = Uniform("intensity", VarType.Float1)

  /**
   * Runs after the Uniform fields above are set up. The constructor parameters of the same names
   * are reached without "this", so they become the starting values.
   */
  init {
    uniforms.set(this.time, time)
    uniforms.set(this.intensity, intensity)
  }

  companion object {
    suspend operator fun invoke(time: Float = 0f, intensity: Float = 1f): ColorGrain {
      val shader =
        Shader(
          "shaders/grain/colorGrain.frag",
          listOf(
            "timePoint",
            "intensity"
          ),
          emptyList()
        )

      val glslString = resourcesVfs["shaders/grain/colorGrain.frag"].readString()

      return ColorGrain(
        shader,
        glslString,
        time,
        intensity
      )
    }
  }
}
