// Stands in for KorGE/korlibs 3.x (korim.vector): a Context2d-like builder that records filled and
// stroked paths into a Shape (drawing it is the renderer's, a plain stand-in here).
package com.soywiz.korim.vector

import com.soywiz.korim.color.RGBA
import com.soywiz.korim.paint.ColorPaint
import com.soywiz.korim.paint.Paint
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.IPoint
import com.soywiz.korma.geom.Rectangle
import com.soywiz.korma.geom.vector.LineCap
import com.soywiz.korma.geom.vector.LineJoin
import com.soywiz.korma.geom.vector.LineScaleMode
import com.soywiz.korma.geom.vector.VectorPath
import com.soywiz.korma.geom.vector.arc
import com.soywiz.korma.geom.vector.circle
import com.soywiz.korma.geom.vector.line
import com.soywiz.korma.geom.vector.rect

enum class CycleMethod { NO_CYCLE, REFLECT, REPEAT }

/** The recorded drawing: each path with how it was painted. */
class Shape(val items: List<Item>) {
    data class Item(val path: VectorPath, val fill: Paint?, val stroke: Paint?, val lineWidth: Double, val alpha: Double)

    fun getBounds(out: Rectangle = Rectangle()): Rectangle {
        val bounds = items.map { it.path.getBounds() }.filterNot { it.isEmpty }
        if (bounds.isEmpty()) return out.setTo(0.0, 0.0, 0.0, 0.0)
        return out.setBounds(bounds.minOf { it.left }, bounds.minOf { it.top }, bounds.maxOf { it.right }, bounds.maxOf { it.bottom })
    }
}

open class ShapeBuilder(val width: Int?, val height: Int?) {
    private val items = mutableListOf<Shape.Item>()
    private var path = VectorPath()

    var lineWidth = 1.0
    var lineCap = LineCap.BUTT
    var lineJoin = LineJoin.MITER
    var miterLimit = 10.0
    var lineDash: List<Double>? = null
    var lineDashOffset = 0.0
    var lineScaleMode = LineScaleMode.NORMAL
    var globalAlpha = 1.0
    var fillStyle: Paint = ColorPaint(RGBA(0, 0, 0, 0xFF))
    var strokeStyle: Paint = ColorPaint(RGBA(0, 0, 0, 0xFF))

    fun beginPath() {
        path = VectorPath()
    }

    fun moveTo(x: Double, y: Double) = path.moveTo(x, y)
    fun lineTo(x: Double, y: Double) = path.lineTo(x, y)
    fun moveTo(p: IPoint) = path.moveTo(p.x, p.y)
    fun lineTo(p: IPoint) = path.lineTo(p.x, p.y)
    fun line(a: IPoint, b: IPoint) = path.line(a.x, a.y, b.x, b.y)
    fun circle(center: IPoint, radius: Double) = path.circle(center.x, center.y, radius)
    fun circle(x: Double, y: Double, radius: Double) = path.circle(x, y, radius)
    fun arc(x: Double, y: Double, r: Double, start: Angle, end: Angle, counterclockwise: Boolean = false) = path.arc(x, y, r, start, end, counterclockwise)
    fun rect(x: Double, y: Double, width: Double, height: Double) = path.rect(x, y, width, height)
    fun close() = path.close()

    inline fun save(block: () -> Unit) {
        val state = listOf(lineWidth, miterLimit, lineDashOffset, globalAlpha)
        val others = listOf(lineCap, lineJoin, lineDash, lineScaleMode, fillStyle, strokeStyle)
        try {
            block()
        } finally {
            lineWidth = state[0]; miterLimit = state[1]; lineDashOffset = state[2]; globalAlpha = state[3]
            @Suppress("UNCHECKED_CAST")
            run {
                lineCap = others[0] as LineCap; lineJoin = others[1] as LineJoin; lineDash = others[2] as List<Double>?
                lineScaleMode = others[3] as LineScaleMode; fillStyle = others[4] as Paint; strokeStyle = others[5] as Paint
            }
        }
    }

    fun stroke(color: RGBA) = stroke(ColorPaint(color))
    fun stroke(paint: Paint = strokeStyle) {
        items.add(Shape.Item(path, null, paint, lineWidth, globalAlpha))
    }

    fun fill(color: RGBA) = fill(ColorPaint(color))
    fun fill(paint: Paint = fillStyle) {
        items.add(Shape.Item(path, paint, null, lineWidth, globalAlpha))
    }

    /** Draws what [block] adds as a new path, stroked with [color]. */
    inline fun stroke(color: RGBA, lineWidth: Double = this.lineWidth, block: ShapeBuilder.() -> Unit) {
        beginPath()
        block()
        save {
            this.lineWidth = lineWidth
            stroke(color)
        }
    }

    inline fun fill(color: RGBA, block: ShapeBuilder.() -> Unit) {
        beginPath()
        block()
        fill(color)
    }

    fun buildShape(): Shape = Shape(items.toList())
}

fun buildShape(width: Int? = null, height: Int? = null, builder: ShapeBuilder.() -> Unit): Shape =
    ShapeBuilder(width, height).apply(builder).buildShape()
