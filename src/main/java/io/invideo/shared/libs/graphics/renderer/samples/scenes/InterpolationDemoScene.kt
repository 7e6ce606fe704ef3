/*
 * Shows a resource photo through a LUT filter: the JPEG is read and sliced, wrapped in an
 * ImageView, scaled to half, given a LUTFilter and added to the scene.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.filter.filter
import com.soywiz.korim.bitmap.slice
import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.file.std.resourcesVfs

import io.invideo.shared.libs.graphics.renderer.effects.LUTFilter
import io.invideo.shared.libs.graphics.renderer.widgets.ImageView

class InterpolationDemoScene  : DemoScene() {

    override suspend fun SContainer.sceneMain() {

        // This is only a file reference; the read happens in readBitmap below, which suspends the
        // scene until the image loads.
        val vfs = resourcesVfs["test_image.jpg"]

        val imageView = ImageView(vfs.readBitmap().slice(), 1080.0, 1620.0)
        imageView.scale = 0.5
        imageView.filter = LUTFilter("underwater.png")
        addChild(imageView)

    }

}
