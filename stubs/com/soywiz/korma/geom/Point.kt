// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.IPoint / Point, a mutable 2D point.
package com.soywiz.korma.geom

import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

interface IPoint {
    val x: Double
    val y: Double
}

data class Point(override var x: Double = 0.0, override var y: Double = 0.0) : IPoint {
    fun setTo(x: Double, y: Double): Point {
        this.x = x
        this.y = y
        return this
    }

    fun copyFrom(that: IPoint): Point = setTo(that.x, that.y)

    companion object {
        fun distance(a: IPoint, b: IPoint): Double = hypot(a.x - b.x, a.y - b.y)

        /** The point at the given angle and length from base. */
        fun fromPolar(base: IPoint, angle: Angle, length: Double = 1.0, out: Point = Point()): Point =
            out.setTo(base.x + cos(angle.radians) * length, base.y + sin(angle.radians) * length)
    }
}
