/*
 * Applies a lookup-table color grade. The suspending factory reads the shader source and the table
 * image from resources, and the filter binds that image to the "lut" texture uniform next to a
 * fixed blend ratio. The image is attached in baseUpdateUniforms, so it must be loaded before that
 * hook runs; the factory assigns it right after construction.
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

class LUTFilter private constructor(fragmentShader: Shader, glslString: String, image: String,
                                    ratio: Double = 1.0
) : BaseShaderFilter(fragmentShader, glslString) {

    /**
     * Unset until the factory assigns it, and reading it earlier throws.
     */
    private lateinit var lut : Bitmap
    private val uMask = Uniform("lut", VarType.TextureUnit)
    private val textureUnit = AG.TextureUnit()
    private val uBlendRatio = Uniform("blendRatio", VarType.Float1)

    init {
        uniforms.storageForTextureUnit(uMask, textureUnit)
        uniforms[uBlendRatio] = ratio.toFloat()
    }


    override fun baseUpdateUniforms(ctx: RenderContext) {
        // Looks up the bitmap's texture through the context's texture manager on each call and
        // binds it to the unit behind "lut".
        textureUnit.texture = ctx.agBitmapTextureManager.getTexture(lut.slice()).base.base
    }

    companion object {
        suspend operator fun invoke(
            image: String,
            ratio: Double = 1.0
        ) = LUTFilter(Shader("shaders/lut.frag", listOf("blendRatio"), emptyList()), resourcesVfs["shaders/lut.frag"].readString(), image, ratio)
            .also { filter -> filter.lut = resourcesVfs[image].readBitmap() }
    }
}
