/*
 * Adds a second texture input, the "nextImage" uniform, to a shader filter. One texture unit is
 * created at init, and updateTexture repoints it at a new texture.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.AG
import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korag.shader.storageForTextureUnit
import com.soywiz.korge.render.Texture

import io.invideo.shared.libs.graphics.rendernode.Shader

class TwoImageFilter(
    fragmentShader: Shader,
    glslString: String
) : BaseShaderFilter(fragmentShader, glslString) {

    private val nextImageUniform = Uniform(NEXT_IMG_KEY, VarType.TextureUnit)

    init {
        uniforms.storageForTextureUnit(nextImageUniform, AG.TextureUnit())
    }

    /**
     * The as? cast means that if the stored value is not a TextureUnit, the call does nothing.
     */
    fun updateTexture(texture: Texture) {
        (uniforms[nextImageUniform] as? AG.TextureUnit)?.texture = texture.base.base
    }

    companion object {
        const val NEXT_IMG_KEY = "nextImage"
    }
}
