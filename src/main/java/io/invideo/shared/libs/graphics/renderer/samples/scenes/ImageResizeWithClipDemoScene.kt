/*
 * Sets up a demo scene with a 400 by 400 clipping container, then calls resizableImage on it.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.clipContainer

class ImageResizeWithClipDemoScene : DemoScene() {
    override suspend fun SContainer.sceneMain() {
        // Content drawn inside this container is cut off at its 400 by 400 bounds.
        val clip = clipContainer(400.0, 400.0)
        clip.resizableImage()
    }
}
