/*
 * Gives every demo scene a white "Back" label in the bottom-left corner that returns to the
 * previous scene when clicked. The label is built in createSceneView, so a subclass that overrides
 * this method must call super to keep the button. The sort rule and the resize handler both hold
 * this same Text instance.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.component.docking.keepChildrenSortedBy
import com.soywiz.korge.component.onStageResized
import com.soywiz.korge.input.mouse
import com.soywiz.korge.scene.Scene
import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.Text
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.positionY
import com.soywiz.korim.color.Colors
import com.soywiz.korim.font.defaultTtfFont
import com.soywiz.korim.text.TextAlignment
import com.soywiz.korim.text.defaultStringTextRenderer
import com.soywiz.korio.async.launchImmediately

abstract class DemoScene : Scene() {
    override fun createSceneView(width: Double, height: Double): SContainer {
        val sceneView = super.createSceneView(width, height)

        val backText = Text(
            "Back",
            40.0,
            Colors.WHITE,
            defaultTtfFont,
            TextAlignment.TOP_LEFT,
            defaultStringTextRenderer
        )
            .addTo(sceneView)
            .apply {
                // back() suspends, so the click handler starts a coroutine on the mouse
                // component's context and runs the navigation inside it rather than in the input
                // callback.
                mouse?.click?.add { launchImmediately(mouse!!.coroutineContext) {
                    launchImmediately { sceneContainer.back() }
                } }
            }

        // Keep the back button drawn above every other child
        sceneView.keepChildrenSortedBy { if (it === backText) Int.MAX_VALUE else 0 }

        // Sets the label's top edge one font size above the bottom edge, so on a 720-high stage
        // positionY becomes 720 - 40 = 680 and the 40-point text sits on the bottom edge.
        sceneView.onStageResized { _, newHeight ->
            backText.positionY(newHeight - backText.fontSize)
        }

        return sceneView
    }
}
