/*
 * Draws one line of text in a 64-point bitmap font whose glyphs are filled with a linear gradient
 * from cadet blue to purple. An updater also adds 10 degrees to a local angle on every update.
 */
package io.invideo.shared.libs.graphics.renderer.samples.scenes

import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.addUpdater
import com.soywiz.korge.view.position
import com.soywiz.korge.view.text
import com.soywiz.korim.color.Colors
import com.soywiz.korim.font.BitmapFont
import com.soywiz.korim.font.defaultTtfFont
import com.soywiz.korim.paint.GradientKind
import com.soywiz.korim.paint.GradientPaint
import com.soywiz.korim.vector.CycleMethod
import com.soywiz.korma.geom.Matrix
import com.soywiz.korma.geom.degrees

class TextDemoScene : DemoScene() {

    override suspend fun SContainer.sceneMain() {
        // The gradient takes x0, y0, r0, x1, y1 and r1, so it runs horizontally from x 0 to x 50.
        // With NO_CYCLE, points past x 50 keep the last stop's colour, purple, instead of
        // repeating the gradient.
        val font = BitmapFont(
            defaultTtfFont,
            64.0,
            paint = GradientPaint(
                GradientKind.LINEAR,
                0.0,
                0.0,
                0.0,
                0.0,
                50.0,
                0.0,
                cycle = CycleMethod.NO_CYCLE,
                transform = Matrix()
            ).add(0.0, Colors.CADETBLUE).add(1.0, Colors.PURPLE)
        )
        var aDegree = 0.degrees

        addUpdater {
            aDegree += 10.degrees
        }

        text("Hello World!", font = font).position(100, 100)
    }
}
