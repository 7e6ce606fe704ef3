// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.Line, the line through two points.
package com.soywiz.korma.geom

/**
 * Intersections treat both lines as unbounded, so no segment check is made.
 */
data class Line(val a: Point, val b: Point) {
    constructor(x0: Double, y0: Double, x1: Double, y1: Double) : this(Point(x0, y0), Point(x1, y1))

    val angle: Angle get() = Angle.between(a, b)
    val dx: Double get() = b.x - a.x
    val dy: Double get() = b.y - a.y

    /** Where this line meets [line], or null when they are parallel. */
    fun getIntersectionPoint(line: Line, out: Point = Point()): Point? {
        val denominator = dx * line.dy - dy * line.dx
        if (denominator == 0.0) return null
        val t = ((line.a.x - a.x) * line.dy - (line.a.y - a.y) * line.dx) / denominator
        return out.setTo(a.x + t * dx, a.y + t * dy)
    }
}
