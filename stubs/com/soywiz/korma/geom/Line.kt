// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.Line, the line through two points,
// with its angle and its crossing with another line.
package com.soywiz.korma.geom

import kotlin.math.atan2

data class Line(val a: Point, val b: Point) {
    val angle: Angle get() = Angle.fromRadians(atan2(b.y - a.y, b.x - a.x))

    /** Where the two infinite lines cross; null when they are parallel. */
    fun getIntersectionPoint(line: Line, out: Point = Point()): Point? {
        val x1 = a.x; val y1 = a.y; val x2 = b.x; val y2 = b.y
        val x3 = line.a.x; val y3 = line.a.y; val x4 = line.b.x; val y4 = line.b.y
        val denominator = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4)
        if (denominator == 0.0) return null
        val t = ((x1 - x3) * (y3 - y4) - (y1 - y3) * (x3 - x4)) / denominator
        return out.setTo(x1 + t * (x2 - x1), y1 + t * (y2 - y1))
    }
}
