/*
 * Draws one of two native images, swapping which one is shown on every other render call.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.view.BaseImage
import com.soywiz.korim.bitmap.NativeImage
import com.soywiz.korim.bitmap.slice

private class BitmapFlipper(ni1: NativeImage, ni2: NativeImage) : BaseImage(ni1) {
    var k: Int = 0

    private val firstSlice = ni1.slice()
    private val secondSlice = ni2.slice()

    override fun renderInternal(ctx: RenderContext) {
        // The swap runs only when k is even, so each slice stays for two renders: k=0 shows the
        // second slice, k=1 keeps it, and k=2 switches back to the first.
        if (k % 2 == 0) {
            bitmap = if (bitmap == firstSlice) secondSlice else firstSlice
        }
        super.renderInternal(ctx)
        ++k
    }
}
