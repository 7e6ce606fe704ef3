/*
 * Snaps an angle to its nearest multiple of a step when within a threshold, defaulting to 30° and
 * 1°. The companion object is itself an instance with those defaults, so snap is callable on the
 * class.
 */
package io.invideo.shared.libs.snapping

import com.soywiz.kmem.nextAlignedTo
import com.soywiz.kmem.prevAlignedTo
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.absoluteValue
import com.soywiz.korma.geom.radians
import com.soywiz.korma.geom.shortDistanceTo
import kotlin.math.abs

open class AngleSnapping(
    val multiple: Angle = DEFAULT_ANGLE_SNAPPING_MULTIPLE,
    val threshold: Angle = DEFAULT_ANGLE_SNAPPING_THRESHOLD,
) {
    fun snap(angle: Angle, multiple: Angle = this.multiple, threshold: Angle = this.threshold): Angle {
        val closest = angle.closestMultipleOf(multiple)
        // With defaults, 31° has closest 30° at distance 1° ≤ 1°, so 30° is returned; 32° stays
        // 32°.
        return if (closest.shortDistanceTo(angle).absoluteValue <= threshold) closest else angle
    }

    companion object : AngleSnapping() {
        fun Angle.closestMultipleOf(align: Angle): Angle = this.radians.closestMultipleOf(align.radians).radians

        private fun Double.closestMultipleOf(align: Double): Double {
            val prevAligned = this.prevAlignedTo(align)
            val nextAligned = this.nextAlignedTo(align)
            // On an exact tie the next multiple wins.
            return if (abs(this - prevAligned) < abs(this - nextAligned)) prevAligned else nextAligned
        }
    }
}
