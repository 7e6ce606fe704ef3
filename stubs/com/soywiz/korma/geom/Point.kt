// Stands in for KorGE/korlibs 3.x (korma): com.soywiz.korma.geom.IPoint / Point, a mutable 2D point.
package com.soywiz.korma.geom

import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

/**
 * setTo and copyFrom change the receiving Point and return it, while +, - and * always make a new
 * Point; PointInt and IPointInt are the integer forms.
 */
interface IPoint {
    val x: Double
    val y: Double
}

data class Point(override var x: Double = 0.0, override var y: Double = 0.0) : IPoint {
    constructor(x: Int, y: Int) : this(x.toDouble(), y.toDouble())

    fun setTo(x: Double, y: Double): Point {
        this.x = x
        this.y = y
        return this
    }

    fun copyFrom(that: IPoint): Point = setTo(that.x, that.y)

    operator fun times(scale: Double) = Point(x * scale, y * scale)

    val length: Double get() = hypot(x, y)

    operator fun plus(that: IPoint) = Point(x + that.x, y + that.y)
    operator fun minus(that: IPoint) = Point(x - that.x, y - that.y)
    val immutable: Point get() = copy()

    companion object {
        fun distance(a: IPoint, b: IPoint): Double = hypot(a.x - b.x, a.y - b.y)
        fun middle(a: IPoint, b: IPoint): Point = Point((a.x + b.x) / 2, (a.y + b.y) / 2)
        fun distance(x1: Double, y1: Double, x2: Double, y2: Double): Double = hypot(x1 - x2, y1 - y2)
        fun angle(a: IPoint, b: IPoint): Angle = Angle.between(a.x, a.y, b.x, b.y)

        /** The point at [length] from [base] in the direction of [angle]. */
        fun fromPolar(base: IPoint, angle: Angle, length: Double = 1.0, out: Point = Point()): Point =
            out.setTo(base.x + cos(angle.radians) * length, base.y + sin(angle.radians) * length)

        fun fromPolar(angle: Angle, length: Double = 1.0): Point = Point(cos(angle.radians) * length, sin(angle.radians) * length)
    }
}

fun Point.copyFrom(x: Double, y: Double): Point = setTo(x, y)

operator fun IPoint.plus(that: IPoint): Point = Point(x + that.x, y + that.y)
operator fun IPoint.minus(that: IPoint): Point = Point(x - that.x, y - that.y)

typealias MPoint = Point

data class PointInt(override var x: Int = 0, override var y: Int = 0) : IPointInt

fun IPointInt(x: Int, y: Int): IPointInt = PointInt(x, y)

interface IPointInt {
    val x: Int
    val y: Int
}
