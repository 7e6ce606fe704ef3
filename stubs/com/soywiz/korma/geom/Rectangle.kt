// Stands in for KorGE/korlibs 3.x (korma): Rectangle / RectangleInt, Anchor, Margin, SizeInt and
// PointPool.
package com.soywiz.korma.geom

import kotlin.math.max
import kotlin.math.min

/**
 * Rectangles are kept as x, y, width and height. Setting left or top moves that edge and keeps the
 * opposite one, so left = 2 on (0, 0, 10, 5) gives (2, 0, 8, 5); contains includes the left and
 * top edges and excludes the right and bottom ones.
 */
data class Rectangle(var x: Double = 0.0, var y: Double = 0.0, var width: Double = 0.0, var height: Double = 0.0) {
    constructor(x: Int, y: Int, width: Int, height: Int) : this(x.toDouble(), y.toDouble(), width.toDouble(), height.toDouble())

    var left: Double
        get() = x
        set(value) { width += x - value; x = value }
    var top: Double
        get() = y
        set(value) { height += y - value; y = value }
    var right: Double
        get() = x + width
        set(value) { width = value - x }
    var bottom: Double
        get() = y + height
        set(value) { height = value - y }
    val area: Double get() = width * height
    val isEmpty: Boolean get() = width == 0.0 && height == 0.0

    fun setTo(x: Double, y: Double, width: Double, height: Double): Rectangle = apply {
        this.x = x; this.y = y; this.width = width; this.height = height
    }

    fun setTo(that: Rectangle) = setTo(that.x, that.y, that.width, that.height)
    fun copyFrom(that: Rectangle) = setTo(that)
    fun setBounds(left: Double, top: Double, right: Double, bottom: Double) = setTo(left, top, right - left, bottom - top)

    fun contains(px: Double, py: Double) = px >= left && px < right && py >= top && py < bottom
    fun contains(point: IPoint) = contains(point.x, point.y)

    fun intersects(that: Rectangle) = left < that.right && that.left < right && top < that.bottom && that.top < bottom

    /** This rectangle set to the overlap of [a] and [b], or null (and unchanged) when they do not overlap. */
    fun setToIntersection(a: Rectangle, b: Rectangle): Rectangle? =
        if (a.intersects(b)) setBounds(max(a.left, b.left), max(a.top, b.top), min(a.right, b.right), min(a.bottom, b.bottom)) else null

    fun setToUnion(a: Rectangle, b: Rectangle): Rectangle =
        setBounds(min(a.left, b.left), min(a.top, b.top), max(a.right, b.right), max(a.bottom, b.bottom))

    /** Makes width and height non-negative, keeping the same area. */
    fun normalize() {
        if (width < 0) { x += width; width = -width }
        if (height < 0) { y += height; height = -height }
    }

    fun clone() = copy()

    /** The point of this rectangle at [anchor] (a ratio of its size from its top left). */
    fun getAnchoredPosition(anchor: Anchor, out: Point = Point()): Point = out.setTo(x + width * anchor.sx, y + height * anchor.sy)
}

val Rectangle.center: Point get() = Point(x + width / 2, y + height / 2)

/** This rectangle set to the bounds of its corners transformed by [m]. */
fun Rectangle.applyTransform(m: Matrix): Rectangle {
    val xs = doubleArrayOf(m.transformX(left, top), m.transformX(right, top), m.transformX(left, bottom), m.transformX(right, bottom))
    val ys = doubleArrayOf(m.transformY(left, top), m.transformY(right, top), m.transformY(left, bottom), m.transformY(right, bottom))
    return setBounds(xs.min(), ys.min(), xs.max(), ys.max())
}

data class RectangleInt(var x: Int = 0, var y: Int = 0, var width: Int = 0, var height: Int = 0) {
    val left get() = x
    val top get() = y
    val right get() = x + width
    val bottom get() = y + height
}

data class SizeInt(var width: Int = 0, var height: Int = 0)

data class Anchor(val sx: Double, val sy: Double) {
    companion object {
        val TOP_LEFT = Anchor(0.0, 0.0)
        val TOP = Anchor(0.5, 0.0)
        val TOP_RIGHT = Anchor(1.0, 0.0)
        val LEFT = Anchor(0.0, 0.5)
        val MIDDLE_LEFT = LEFT
        val CENTER = Anchor(0.5, 0.5)
        val MIDDLE_CENTER = CENTER
        val RIGHT = Anchor(1.0, 0.5)
        val MIDDLE_RIGHT = RIGHT
        val BOTTOM_LEFT = Anchor(0.0, 1.0)
        val BOTTOM = Anchor(0.5, 1.0)
        val BOTTOM_RIGHT = Anchor(1.0, 1.0)
    }
}

data class Margin(var top: Double = 0.0, var right: Double = 0.0, var bottom: Double = 0.0, var left: Double = 0.0) {
    constructor(all: Double) : this(all, all, all, all)
    constructor(vertical: Double, horizontal: Double) : this(vertical, horizontal, vertical, horizontal)
}

/** Reuses points within [alloc] blocks. */
class PointPool(capacity: Int = 16) {
    private val points = ArrayDeque<Point>()
    init {
        repeat(capacity) { points.add(Point()) }
    }

    fun Point(x: Double = 0.0, y: Double = 0.0): Point = (points.removeFirstOrNull() ?: com.soywiz.korma.geom.Point()).setTo(x, y)
    fun IPoint(x: Double, y: Double): IPoint = Point(x, y)

    /**
     * Points handed out here never go back to the pool. Once capacity points are used, every call
     * allocates a new one, unlike korma's PointPool, which frees the block's points when the block
     * returns.
     */
    inline operator fun <T> invoke(callback: PointPool.() -> T): T = callback()
}
