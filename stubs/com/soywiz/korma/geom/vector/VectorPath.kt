// Stands in for KorGE/korlibs 3.x (korma.geom.vector): VectorPath, a path recorded as its
// commands, with its bounds; line joins, caps and line scale modes.
package com.soywiz.korma.geom.vector

import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.IPoint
import com.soywiz.korma.geom.Rectangle
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Paths keep only straight MoveTo, LineTo and Close commands.
 */
enum class LineJoin { BEVEL, MITER, ROUND }
enum class LineCap { BUTT, SQUARE, ROUND }
enum class LineScaleMode { NONE, HORIZONTAL, VERTICAL, NORMAL }

class VectorPath {
    sealed class Command {
        data class MoveTo(val x: Double, val y: Double) : Command()
        data class LineTo(val x: Double, val y: Double) : Command()
        object Close : Command()
    }

    val commands = mutableListOf<Command>()
    private var startX = 0.0
    private var startY = 0.0

    fun clear() = commands.clear()
    fun isEmpty() = commands.isEmpty()

    fun moveTo(x: Double, y: Double) {
        commands.add(Command.MoveTo(x, y))
        startX = x
        startY = y
    }

    fun lineTo(x: Double, y: Double) {
        if (commands.isEmpty()) return moveTo(x, y)
        commands.add(Command.LineTo(x, y))
    }

    fun close() {
        commands.add(Command.Close)
    }

    fun getBounds(out: Rectangle = Rectangle()): Rectangle {
        val points = commands.mapNotNull {
            when (it) {
                is Command.MoveTo -> it.x to it.y
                is Command.LineTo -> it.x to it.y
                Command.Close -> null
            }
        }
        if (points.isEmpty()) return out.setTo(0.0, 0.0, 0.0, 0.0)
        return out.setBounds(points.minOf { it.first }, points.minOf { it.second }, points.maxOf { it.first }, points.maxOf { it.second })
    }
}

/** Line segments along the circle arc around (cx, cy) from angle [start] to [end]. */
fun VectorPath.arc(cx: Double, cy: Double, r: Double, start: Angle, end: Angle, counterclockwise: Boolean = false) {
    var sweep = end.radians - start.radians
    if (counterclockwise && sweep > 0) sweep -= 2 * PI
    if (!counterclockwise && sweep < 0) sweep += 2 * PI
    // Arcs become straight segments, one per pi/32 of sweep with at least 4 (64 for a full
    // circle), unlike korma, which draws arcs as Bezier curves.
    val steps = maxOf(4, (abs(sweep) / (PI / 32)).toInt())
    for (step in 0..steps) {
        val angle = start.radians + sweep * step / steps
        val x = cx + cos(angle) * r
        val y = cy + sin(angle) * r
        if (step == 0) moveTo(x, y) else lineTo(x, y)
    }
}

/** A corner at (ax, ay) turning towards (bx, by); the rounding of [radius] is the renderer's. */
fun VectorPath.arcTo(ax: Double, ay: Double, bx: Double, by: Double, radius: Double) {
    // The radius is ignored here: this draws straight to the corner and on to (bx, by), unlike
    // korma's arcTo, which rounds the corner with an arc.
    lineTo(ax, ay)
    lineTo(bx, by)
}

fun VectorPath.circle(cx: Double, cy: Double, radius: Double) {
    arc(cx, cy, radius, Angle.fromRatio(0.0), Angle.fromRatio(1.0))
    close()
}

fun VectorPath.rect(x: Double, y: Double, width: Double, height: Double) {
    moveTo(x, y); lineTo(x + width, y); lineTo(x + width, y + height); lineTo(x, y + height); close()
}

fun VectorPath.line(x0: Double, y0: Double, x1: Double, y1: Double) {
    moveTo(x0, y0); lineTo(x1, y1)
}

fun VectorPath.moveTo(p: IPoint) = moveTo(p.x, p.y)
fun VectorPath.lineTo(p: IPoint) = lineTo(p.x, p.y)
fun VectorPath.line(a: IPoint, b: IPoint) = line(a.x, a.y, b.x, b.y)
fun VectorPath.circle(center: IPoint, radius: Double) = circle(center.x, center.y, radius)
