/*
 * Snaps a dragged KorGE view to guides by testing its center and four corners against a
 * StaticSnapping2D, all in "fixed global" coordinates, which are global coordinates with the
 * stage's own local matrix undone. snap converts a candidate position to fixed global and briefly
 * moves the view there to find where each anchor point would land. It queries the snapping for
 * each point and returns the results sorted best first. setViewPosition then applies a chosen
 * result. The view must have a stage and a parent, since both are force-unwrapped.
 */
package io.invideo.shared.libs.graphics.renderer.snapping

import com.soywiz.kmem.isAlmostZero
import com.soywiz.korge.input.DraggableInfo
import com.soywiz.korge.view.Stage
import com.soywiz.korge.view.View
import com.soywiz.korge.view.Views
import com.soywiz.korma.geom.Anchor
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.Point
import io.invideo.shared.libs.snapping.StaticSnapping2D

object ViewSnapping {
    data class PointInfo(val point: Point, val anchor: Anchor, val rotation: Angle)

    data class VMultiSnappingResult(
        val snappedGlobalPoint: Point?,
        val localPoint: Point,
        val fixedGlobalPoint: Point,
        val deltaFixedGlobal: Point,
        val fixedGlobalNextPos: Point,
        val distance: Double,
        val results: List<StaticSnapping2D.SnappingResult>
    ) : Comparable<VMultiSnappingResult> {
        val nintersections: Int get() = results.size
        override fun compareTo(other: VMultiSnappingResult): Int {
            // Negated so that sorted() puts the highest score first.
            return -this.score.compareTo(other.score)
        }

        /**
         * Computed once at construction. A distance of 4 with 2 intersections scores (100-4)*3 =
         * 288. With no snap point the distance is infinite, so the score is negative infinity and
         * the result sorts last.
         */
        val score: Double = (100.0 - distance) * (1 + nintersections)
    }

    fun View.getViewLocalSnappingPoints(): List<PointInfo> {
        val rect = getLocalBounds()
        fun point(anchor: Anchor) = PointInfo(rect.getAnchoredPosition(anchor), anchor, rotation)
        return buildList {
            add(point(Anchor.CENTER))
            add(point(Anchor.TOP_LEFT))
            add(point(Anchor.TOP_RIGHT))
            add(point(Anchor.BOTTOM_LEFT))
            add(point(Anchor.BOTTOM_RIGHT))
        }
    }

    /**
     * MIDDLE guides accept only the center point. Other guide kinds accept any anchor, but only
     * while the view's rotation is a multiple of 90 degrees.
     */
    fun defaultSnapFilter(pointInfo: PointInfo, snapping: StaticSnapping2D.Snapping): Boolean {
        return when (snapping.kind) {
            StaticSnapping2D.GuideKind.MIDDLE -> pointInfo.anchor == Anchor.CENTER
            else -> (pointInfo.rotation.degrees % 90.0).isAlmostZero()
        }
    }

    fun snap(
        snapping: StaticSnapping2D,
        view: View,
        xy: Point,
        stage: Stage = view.stage!!,
        filter: (PointInfo, StaticSnapping2D.Snapping) -> Boolean = ::defaultSnapFilter
    ): List<VMultiSnappingResult> {
        // xy is taken in the parent's local coordinates, the same space as the view's x and y.
        val fixedGlobalPoint = stage.views.globalToFixedGlobal(view.parent!!.localToGlobal(xy))
        val localPointInfos = view.getViewLocalSnappingPoints()
        val results = ArrayList<VMultiSnappingResult>()
        for (localPointInfo in localPointInfos) {
            val localPoint = localPointInfo.point
            // Where this local point would land if the view were moved to the new position
            val nextFixedGlobalPos = view.temporalTransform {
                view.fixedGlobalXY = fixedGlobalPoint
                view.localToFixedGlobal(stage.views, localPoint)
            }
            // Binds the current anchor so the snapping sees a filter over guides alone.
            val snapFilterPoint = { snap: StaticSnapping2D.Snapping -> filter(localPointInfo, snap) }

            val snapInfo =
                snapping.getMultiSnapping(nextFixedGlobalPos, snapFilterPoint)

            results.add(
                VMultiSnappingResult(
                    snapInfo.point,
                    localPoint,
                    nextFixedGlobalPos,
                    nextFixedGlobalPos - fixedGlobalPoint,
                    fixedGlobalPoint,
                    snapInfo.point?.let { Point.distance(nextFixedGlobalPos, it) } ?: Double.POSITIVE_INFINITY,
                    snapInfo.results
                )
            )
        }

        return results.sorted()
    }

    fun setViewPosition(view: View, result: VMultiSnappingResult) {
        result.snappedGlobalPoint?.let {
            // For example, with a delta of (20,10) and a snapped point of (200,60), the view's
            // fixed global position becomes (180,50).
            view.fixedGlobalXY = it - result.deltaFixedGlobal
        }
    }

    val DraggableInfo.fixedGlobalPrevXY: Point get() {
        val stage = view.stage!!
        return stage.views.globalToFixedGlobal(view.parent!!.localToGlobal(viewPrevXY))
    }

    val DraggableInfo.fixedGlobalNextXY: Point get() {
        val stage = view.stage!!
        return stage.views.globalToFixedGlobal(view.parent!!.localToGlobal(viewNextXY))
    }

    /**
     * Applying the inverse of the stage matrix removes the stage's own scaling and offset.
     */
    fun Views.globalToFixedGlobal(point: Point): Point = stage.localMatrix.inverted().transform(point)
    fun Views.fixedGlobalToGlobal(point: Point): Point = stage.localMatrix.transform(point)

    fun View.localToFixedGlobal(views: Views, local: Point): Point = views.globalToFixedGlobal(this.localToGlobal(local))
    var View.fixedGlobalXY: Point
        get() { val stage = this.stage!!; return stage.views.globalToFixedGlobal(this.globalXY()) }
        set(value) { val stage = this.stage!!; this.setGlobalXY(stage.views.fixedGlobalToGlobal(value)) }

    // Runs block and restores the view's local matrix afterwards
    private fun <T: View, R> T.temporalTransform(block: T.() -> R): R {
        // Restored in finally, so the view keeps its position even if block throws.
        val matrix = this.localMatrix.copy()
        try {
            return block(this)
        } finally {
            this.localMatrix = matrix
        }
    }
}
