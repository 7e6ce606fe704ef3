/*
 * Serializable minimum and maximum duration, with shared constants that set a range from 0.1 to 2.
 */
package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import kotlinx.serialization.Serializable

@Serializable
data class DurationData(
    val minDuration: Float,
    val maxDuration: Float,
) {
    companion object {
        const val MAX_DURATION = 2f
        const val MIN_DURATION = 0.1f
        /**
         * Closed range, so both ends count as inside: 0.1 and 2 both pass contains.
         */
        val DURATION_RANGE: ClosedRange<Float> = MIN_DURATION..MAX_DURATION
    }
}
