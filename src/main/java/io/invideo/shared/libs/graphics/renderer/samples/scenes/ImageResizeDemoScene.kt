package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.view.SContainer

class ImageResizeDemoScene : DemoScene() {
    override suspend fun SContainer.sceneMain() {
        // The whole scene is this one resizable image.
        resizableImage()
    }
}
