/*
 * Draws a vector shape with a cadet-blue-to-purple linear gradient fill and a 2-pixel purple
 * outline. The shape is built from pathData: the first pair of values is the start point, and each
 * following group of four becomes a rounded arc of the given radius. Callers set pathData and
 * radius, then call updateGraphics to rebuild the shape.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.kds.DoubleArrayList
import com.soywiz.korge.view.ShapeView
import com.soywiz.korim.color.Colors
import com.soywiz.korim.paint.GradientKind
import com.soywiz.korim.paint.GradientPaint
import com.soywiz.korma.geom.vector.VectorPath
import com.soywiz.korma.geom.vector.arcTo

internal open class IVVector : ShapeView(
    VectorPath(),
    GradientPaint(GradientKind.LINEAR, 0.0, 0.0, 0.0, 0.0, 200.0, 0.0)
        .add(0.0, Colors.CADETBLUE)
        .add(1.0, Colors.PURPLE),
    Colors.PURPLE,
    2.0
) {
    fun updateGraphics() {
        internalShape.clear()
        if (pathData.size > 1) {
            internalShape.moveTo(pathData[0], pathData[1])

            // Remaining values are consumed four at a time as rounded arcs
            var i = 2
            // Values left over that can't fill a group of four are ignored. For example, 7 values
            // give one arc from indices 2–5, and index 6 is dropped.
            while (i + 3 < pathData.size) {
                internalShape.arcTo(
                    pathData[i++], pathData[i++], pathData[i++], pathData[i++], radius
                )
            }

            _path = internalShape
            _updateShapeGraphics()
        }
    }

    var pathData = DoubleArrayList()
    var radius = 10.0

    init {
        updateGraphics()
    }

}
