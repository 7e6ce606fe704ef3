/*
 * Maps a duration range onto a slider whose top is rounded up, and clamps slider values back to
 * the true maximum.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition

import io.invideo.muses.androidInvideo.core.ui.customseekbar.formatToDecimalPlaces
import java.math.RoundingMode
import kotlin.math.min

class DurationSliderCalibrator(
    minDuration: Float,
    maxDuration: Float,
    private val itemDuration: Float
) {
    private val durationRange: ClosedFloatingPointRange<Float> = minDuration..maxDuration

    val calibratedDuration: ClosedRange<Float> = calibrateDuration(durationRange)

    // Rounds the upper bound up to one decimal place so the slider can reach the maximum.
    private fun calibrateDuration(actualDuration: ClosedRange<Float>): ClosedRange<Float> =
        actualDuration.start..actualDuration.endInclusive.formatToDecimalPlaces(
            1,
            RoundingMode.CEILING
        ).toFloat()

    /**
     * Clamps only from above: with a max of 2.34 shown as 2.4, a seek of 2.4 yields 2.34, and
     * values below the minimum pass unchanged.
     */
    fun getPermittedDuration(seekValue: Float): Float = min(seekValue, durationRange.endInclusive)

    /**
     * The initial position is the item duration, capped at the rounded top.
     */
    fun computeSeekValue() = min(calibratedDuration.endInclusive, itemDuration)
}
