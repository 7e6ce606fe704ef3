/*
 * Keeps a time window of points and asks a StaticSnapping2D for the snap target of the newest one.
 * Times must not decrease between points.
 */
package io.invideo.shared.libs.snapping

import com.soywiz.kds.TGenDeque
import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.seconds
import com.soywiz.korma.geom.Point

/**
 * Snapping a series of timed points.
 */
class Snapping2D(val static: StaticSnapping2D, val timeFrame: TimeSpan = 0.5.seconds) {
    data class TimedPoint(val point: Point, val time: DateTime)

    private val registry = TGenDeque<TimedPoint>()

    fun addPoint(point: Point, time: DateTime) {
        registry.add(TimedPoint(point, time))
        /**
         * This runs after the add, so a point that breaks the order stays in the deque when check
         * throws.
         */
        check(registry.first.time <= registry.last.time) { "Non-monotonic point addition" }
        if (registry.last.time - registry.first.time > timeFrame) {
            registry.removeFirst()
        }
    }

    /**
     * Reading last throws if no point was added yet.
     */
    fun getSnappingForLastPoint(): StaticSnapping2D.SnappingResult? = static.getClosestSnappingItem(registry.last.point)
}
