/*
 * Loads one bitmap from the resources and draws it at half size in the container's top-left
 * corner, with a blur filter on it.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.image
import com.soywiz.korge.view.position
import com.soywiz.korge.view.scale
import com.soywiz.korge.view.filter.BlurFilter
import com.soywiz.korge.view.filter.filter
import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.file.std.resourcesVfs

class ShaderDemoScene() : DemoScene() {
    override suspend fun SContainer.sceneMain() {
        val bmp = resourcesVfs["korge.png"].readBitmap()
        val filter = BlurFilter()

        image(bmp) {
            scale(0.5)
            position(0, 0)
            // The filter is set inside the image's own block, so it blurs only this image and not
            // the rest of the container.
            this.filter = filter
        }
    }
}
