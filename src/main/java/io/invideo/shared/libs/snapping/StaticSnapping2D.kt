/*
 * Keeps a list of line and circle guides and finds which of them lie within threshold of a
 * position, and where that position lands on each. Guides are appended through addGuide, or
 * through addStandardGuides for a stage's centre lines and borders. Each query projects the
 * position onto every guide that passes the filter, drops those farther than threshold and sorts
 * the rest by distance. getMultiSnapping uses the two nearest results and snaps to their crossing
 * point when both are lines.
 */
package io.invideo.shared.libs.snapping

import com.soywiz.korma.geom.IPoint
import com.soywiz.korma.geom.Line
import com.soywiz.korma.geom.Point
import com.soywiz.korma.geom.shape.Shape2d
import kotlin.math.hypot

class StaticSnapping2D(val threshold: Double) {
    sealed interface Snapping {
        val kind: GuideKind
        val shape: Any
        fun getSnappingPoint(pos: Point): Point
    }

    /**
     * Queries never read kind themselves; callers can select guides by kind through the filter
     * lambda.
     */
    enum class GuideKind { EDGE, MIDDLE, NORMAL }

    /**
     * Guides keep insertion order, and sortedBy is stable, so guides at equal distance come back
     * in the order they were added.
     */
    private val items = arrayListOf<Snapping>()

    data class LineSnapping(val line: Line, override val kind: GuideKind) : Snapping {
        override val shape get() = line
        override fun getSnappingPoint(pos: Point): Point = line.projectedPoint(pos)
    }

    data class CircleSnapping(val circle: Shape2d.Circle, override val kind: GuideKind) : Snapping {
        override val shape get() = circle
        override fun getSnappingPoint(pos: Point): Point = circle.projectedPoint(pos)
    }

    data class SnappingResult(val snapping: Snapping, val point: Point, val distance: Double) {
        val shape get() = snapping.shape
    }

    fun addGuide(shape: Line, kind: GuideKind = GuideKind.NORMAL) {
        items.add(LineSnapping(shape, kind))
    }

    fun addGuide(shape: Shape2d.Circle, kind: GuideKind = GuideKind.NORMAL) {
        items.add(CircleSnapping(shape, kind))
    }

    /**
     * The threshold test is inclusive. With threshold 5, pos (3,50) and vertical guides at x=0 and
     * x=100, distances are 3 and 97, so only the x=0 result is returned.
     */
    fun getSnappingItems(pos: Point, filter: (Snapping) -> Boolean = { true }): List<SnappingResult> {
        return items.mapNotNull {
            if (filter(it)) {
                val point = it.getSnappingPoint(pos)
                val distance = Point.distance(pos, point)
                if (distance <= threshold) SnappingResult(it, point, distance) else null
            } else {
                null
            }
        }.sortedBy { it.distance }
    }

    fun getClosestSnappingItem(pos: Point): SnappingResult? = getSnappingItems(pos).firstOrNull()

    class MultiSnappingResult(val point: Point?, val results: List<SnappingResult>)

    fun getMultiSnapping(pos: Point, filter: (Snapping) -> Boolean = { true }): MultiSnappingResult {
        val snappingItems = getSnappingItems(pos, filter)
        val firstPoint = snappingItems.firstOrNull()?.point
        return MultiSnappingResult(
            point = if (snappingItems.size >= 2) {
                // With middle guides at x=50 and y=50 and pos (48,52), both lie 2 away and the
                // point becomes (50,50). If the crossing is null, or either guide is a circle, the
                // nearest projected point is used.
                intersection(snappingItems[0].snapping, snappingItems[1].snapping) ?: firstPoint
            } else {
                firstPoint
            },
            results = snappingItems,
        )
    }

    private fun intersection(a: Snapping, b: Snapping): Point? {
        return when {
            a is LineSnapping && b is LineSnapping -> a.line.getIntersectionPoint(b.line)
            else -> null
        }
    }
}

private fun Point.Companion.dot(a: IPoint, b: IPoint) = dot(a.x, a.y, b.x, b.y)
private fun Point.Companion.dot(aX: Double, aY: Double, bX: Double, bY: Double): Double = aX * bX + aY * bY

// Orthogonal projection of the point onto the infinite line through a and b
private fun Line.projectedPoint(point: Point, out: Point = Point()): Point {
    val a = this.a
    val b = this.b

    val ABx: Double = b.x - a.x
    val ABy: Double = b.y - a.y
    val APx: Double = point.x - a.x
    val APy: Double = point.y - a.y

    val mAB = hypot(ABx, ABy)
    val mAP = hypot(APx, APy)
    // A zero-length guide, or a position exactly on a, returns the position unchanged and avoids
    // dividing by zero.
    if (mAB == 0.0 || mAP == 0.0) return out.copyFrom(point)
    // This reduces to dot(AB, AP) / |AB|, the signed length of AP along AB. For a=(0,0), b=(10,0)
    // and p=(3,4), the value is 30/10 = 3, so the result is (3,0).
    val mAC = Point.dot(ABx, ABy, APx, APy) / (mAB * mAP) * mAP

    return out.setTo(a.x + ABx * mAC / mAB, a.y + ABy * mAC / mAB)
}

/**
 * Returns the point on the circle along the ray from the centre through the given point.
 */
private fun Shape2d.Circle.projectedPoint(point: Point): Point {
    val line = Line(this.center, point)
    return Point.fromPolar(this.center, line.angle, this.radius)
}

/**
 * Adds six guides: two MIDDLE lines through the stage centre and four EDGE lines on its borders.
 * For a 1920 by 1080 stage, the middle lines lie at x=960 and y=540.
 */
fun StaticSnapping2D.addStandardGuides(stageWidth: Double, stageHeight: Double) {
    val midX = stageWidth * 0.5
    val midY = stageHeight * 0.5

    addGuide(Line(Point(midX, 0.0), Point(midX, stageHeight)), StaticSnapping2D.GuideKind.MIDDLE)
    addGuide(Line(Point(0.0, midY), Point(stageWidth, midY)), StaticSnapping2D.GuideKind.MIDDLE)

    addGuide(Line(Point(0.0, 0.0), Point(0.0, stageHeight)), StaticSnapping2D.GuideKind.EDGE)
    addGuide(Line(Point(stageWidth, 0.0), Point(stageWidth, stageHeight)), StaticSnapping2D.GuideKind.EDGE)
    addGuide(Line(Point(0.0, 0.0), Point(stageWidth, 0.0)), StaticSnapping2D.GuideKind.EDGE)
    addGuide(Line(Point(0.0, stageHeight), Point(stageWidth, stageHeight)), StaticSnapping2D.GuideKind.EDGE)
}
