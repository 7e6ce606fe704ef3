/*
 * Wraps an already existing AG texture as a native image, so drawing it uses that texture's id
 * directly.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korag.AG
import com.soywiz.korim.bitmap.ForcedTexNativeImage

internal class MyNativeImage(private val tex: AG.Texture, width: Int, height: Int) :
    ForcedTexNativeImage(width, height, true) {
    // GL_TEXTURE_2D
    override val forcedTexTarget: Int get() = 3553
    /**
     * A getter, so the id is read from the texture on each access.
     */
    override val forcedTexId: Int get() = tex.texId
}
