/*
 * A Korge view that draws nothing and reports local bounds from the origin to its width and
 * height, so bounds queries see its size.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korge.view.DummyView
import com.soywiz.korma.geom.Rectangle

/**
 * An empty view that only takes up its width and height (a blank node's box).
 */
class DummySizeView(override var width: Double = 0.0, override var height: Double = 0.0) : DummyView() {
    override fun getLocalBoundsInternal(out: Rectangle) {
        out.setTo(0.0, 0.0, width, height)
    }
}
