// Stands in for KorGE/korlibs 3.x (korge.view.vector): GpuShapeView, a recorded vector shape drawn
// on the GPU (drawing is the render context's plain stand-in; its bounds are the shape's).
package com.soywiz.korge.view.vector

import com.soywiz.korge.view.View
import com.soywiz.korim.vector.Shape
import com.soywiz.korim.vector.ShapeBuilder
import com.soywiz.korma.geom.Rectangle

/** A recorded vector shape drawn on the GPU. */
open class GpuShapeView(shape: Shape = ShapeBuilder(null, null).buildShape(), var antialiased: Boolean = true) : View() {
    var shape: Shape = shape
    /**
     * antialiased and applyScissor are stored but never read in this stub; KorGE uses them when it
     * draws the shape.
     */
    var applyScissor = true

    fun updateShape(block: ShapeBuilder.() -> Unit) {
        shape = ShapeBuilder(null, null).apply(block).buildShape()
    }

    override fun getLocalBoundsInternal(out: Rectangle) {
        shape.getBounds(out)
    }
}

