/*
 * Draws a texture whose contents can change: before each render the bitmap is rebuilt from the
 * texture, then normal image rendering runs.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.render.Texture
import com.soywiz.korge.view.BaseImage
import com.soywiz.korim.bitmap.Bitmaps
import com.soywiz.korim.bitmap.slice
import com.soywiz.korim.bitmap.transparent

internal class NativeImageEveryFrame(private val texture: Texture) : BaseImage(Bitmaps.transparent) {

    override fun renderInternal(ctx: RenderContext) {
        // Set before calling super, so the frame draws the texture as it is right now.
        bitmap = texture.toMyNativeImage().slice()

        super.renderInternal(ctx)
    }
}
