/*
 * Builds a shader filter that runs shaders/lut.frag with a second image bound as the "nextImage"
 * texture and a fixed "blendRatio" float. The suspend companion invoke reads the shader source,
 * constructs the filter, then loads the image bitmap. After that, each baseUpdateUniforms call
 * binds that bitmap's texture. Only invoke sets nextImage, so a filter built any other way would
 * throw on its first uniform update.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.AG
import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korag.shader.storageForTextureUnit
import com.soywiz.korge.render.RenderContext
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.slice
import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.file.std.resourcesVfs

import io.invideo.shared.libs.graphics.rendernode.Shader

internal class Transition private constructor(
    fragmentShader: Shader,
    glslString: String,
    image: String,
    ratio: Double = 1.0,
) : BaseShaderFilter(fragmentShader, glslString) {
    // Loaded by the companion factory right after construction.
    private lateinit var nextImage: Bitmap
    private val uMask = Uniform("nextImage", VarType.TextureUnit)
    private val textureUnit = AG.TextureUnit()
    private val uBlendRatio = Uniform("blendRatio", VarType.Float1)

    init {
        // Registers textureUnit as the storage for the "nextImage" uniform, so assigning
        // textureUnit.texture later changes what the shader samples.
        uniforms.storageForTextureUnit(uMask, textureUnit)
        // The ratio is narrowed to Float for the Float1 uniform and set only here, so the blend
        // stays fixed for this instance's lifetime.
        uniforms[uBlendRatio] = ratio.toFloat()
    }

    override fun baseUpdateUniforms(ctx: RenderContext) {
        // Resolves the bitmap through the context's texture manager on every update, and
        // .base.base unwraps it to the AG texture the unit expects.
        textureUnit.texture = ctx.agBitmapTextureManager.getTexture(nextImage.slice()).base.base
    }

    companion object {
        suspend operator fun invoke(
            image: String,
            ratio: Double = 1.0,
        ): Transition {
            val shader = io.invideo.shared.libs.graphics.rendernode.Shader(
                "shaders/lut.frag",
                uniforms = listOf("blendRatio"),
                animations = listOf(),
            )
            val fShaderStr = resourcesVfs["shaders/lut.frag"].readString()
            val transition = Transition(shader, fShaderStr, image, ratio)
            // This is set after construction because readBitmap suspends and a constructor cannot.
            transition.nextImage = resourcesVfs[image].readBitmap()
            return transition
        }
    }
}
