/*
 * Fits an image into a 200 by 300 clipping box with COVER scaling. A green rectangle fills the box
 * as a background. ScaleMode computes a covering size from the image and box sizes. The image is
 * resized to that size and right-aligned, so any overflow on the left is clipped.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.alignRightToRightOf
import com.soywiz.korge.view.centerOnStage
import com.soywiz.korge.view.clipContainer
import com.soywiz.korge.view.image
import com.soywiz.korge.view.solidRect
import com.soywiz.korim.color.Colors
import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.file.std.resourcesVfs
import com.soywiz.korma.geom.ScaleMode
import com.soywiz.korma.geom.Size

class ScaleModeDemoScene  : DemoScene() {

    override suspend fun SContainer.sceneMain() {

        val clipContainer = clipContainer(200.0, 300.0)

        clipContainer.centerOnStage()
        // Same size as the clip box, so any green that shows means the image does not fill the
        // box.
        clipContainer.solidRect(clipContainer.width, clipContainer.height, Colors.GREEN)

        val image = clipContainer.image(resourcesVfs["korge.png"].readBitmap())
        val scaleMode = ScaleMode.COVER
        val objectSize = Size(image.width, image.height)
        val containerSize = Size(clipContainer.width, clipContainer.height)
        val scaledObject = Size()
        // COVER keeps the aspect ratio and uses the larger scale factor: for example a 512 by 512
        // image gets max(200/512, 300/512), which gives 300 by 300, and is written into
        // scaledObject.
        scaleMode.invoke(objectSize, containerSize, scaledObject)
        println("image: ${objectSize}; container: ${containerSize}; target: ${scaledObject}")
        image.width = scaledObject.width
        image.height = scaledObject.height
        // Matching right edges with a 300-wide image in a 200-wide box leaves 100 pixels outside
        // the left edge, where they are clipped.
        image.alignRightToRightOf(clipContainer)

    }

}
