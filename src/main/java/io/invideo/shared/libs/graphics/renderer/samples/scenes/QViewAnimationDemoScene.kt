/*
 * Scales two shapes as one through a QView and marks their pivot points with fixed dots. The red
 * square and blue circle are centered on their positions, so scaling grows each about that point.
 * The green dots are added to the scene root rather than the container, so nothing in the
 * animation moves them.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.klock.seconds
import com.soywiz.korge.animate.launchAnimate
import com.soywiz.korge.tween.get
import com.soywiz.korge.view.QView
import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.center
import com.soywiz.korge.view.circle
import com.soywiz.korge.view.container
import com.soywiz.korge.view.position
import com.soywiz.korge.view.solidRect
import com.soywiz.korim.color.Colors

class QViewAnimationDemoScene  : DemoScene() {

    override suspend fun SContainer.sceneMain() {

        val container = container {

            val cubeRed = solidRect(100, 100, Colors.RED).position(150, 150).center()
            val cubeBlue = circle(64.0, Colors.BLUE).position(250, 250).center()

            val qView = QView(listOf(cubeRed, cubeBlue))

            // The tweens drive qView's scale, so both shapes go from their scale to 2 and back to
            // 1.
            launchAnimate(2.seconds) {
                tween(qView::scale[2.0])
                tween(qView::scale[1.0])
            }

        }

        container.apply {
            // A radius-4 circle's position is its top-left corner, so placing it at 146 spans 146
            // to 154 and centers the dot on 150.
            this@sceneMain.circle(4.0, Colors.GREEN).position(150 - 4.0, 150 - 4.0)
            this@sceneMain.circle(4.0, Colors.GREEN).position(250 - 4.0, 250 - 4.0)
        }

    }

}
