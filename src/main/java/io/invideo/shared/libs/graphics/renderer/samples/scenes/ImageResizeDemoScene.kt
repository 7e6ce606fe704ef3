/*
 * Shows a scaled image with a green circle at its bottom-right corner, and dragging the circle
 * resizes the image. A press on the circle adds a per-frame updater to the image. That updater
 * adds the pointer's movement since the last frame to the image's width and height. Releasing the
 * pointer anywhere cancels the updater.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.input.mouse
import com.soywiz.korge.input.onDown
import com.soywiz.korge.input.onUpAnywhere
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.addUpdater
import com.soywiz.korge.view.alignBottomToBottomOf
import com.soywiz.korge.view.alignRightToRightOf
import com.soywiz.korge.view.circle
import com.soywiz.korge.view.image
import com.soywiz.korge.view.scale
import com.soywiz.korge.view.xy
import com.soywiz.korim.color.Colors
import com.soywiz.korim.format.readBitmap
import com.soywiz.korio.file.std.resourcesVfs
import com.soywiz.korio.lang.cancel

class ImageResizeDemoScene : DemoScene() {
    override suspend fun SContainer.sceneMain() {
        resizableImage()
    }
}

suspend fun Container.resizableImage() {
    val image = image(
        resourcesVfs["korge.png"].readBitmap(),
    ).scale(0.3).xy(200, 200)

    // The handle's right and bottom edges line up with the image's, so the handle sits inside the
    // corner.
    val resizeHandle = circle(10.0, fill = Colors.GREEN, stroke = Colors.WHITE).alignRightToRightOf(image)
        .alignBottomToBottomOf(image)

    resizeHandle.apply {
        onDown {
            // Stage coordinates are used, so the measured movement does not depend on the image's
            // own scale.
            var lastPoint = it.currentPosStage.immutable
            println("lastPoint: $lastPoint")
            val cancellable = image.addUpdater {
                val currentPosLocal = resizeHandle.mouse.currentPosStage.immutable
                // These are changes since the previous frame: a pointer moving from (300,300) to
                // (305,298) adds 5 to the width and subtracts 2 from the height.
                val dx = currentPosLocal.x - lastPoint.x
                val dy = currentPosLocal.y - lastPoint.y
                println("lastPoint: $lastPoint, currentPosLocal: $currentPosLocal, dx: $dx, dy: $dy")

                // The image is the receiver here, so this changes its on-screen size directly, and
                // its aspect ratio is not kept.
                scaledWidth += dx
                scaledHeight += dy

                // update the resizeHandle's position
                resizeHandle.alignRightToRightOf(image).alignBottomToBottomOf(image)

                // Moving lastPoint forward stops the next frame from counting the same movement
                // again.
                lastPoint = currentPosLocal
            }
            // The release may land off the handle and still ends the resize.
            resizeHandle.onUpAnywhere {
                cancellable.cancel()
            }
        }
    }
}
