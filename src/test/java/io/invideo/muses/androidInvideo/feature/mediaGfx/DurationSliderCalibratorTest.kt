/*
 * Pins DurationSliderCalibrator's numbers: the ruler ends at the limit rounded up to a tenth, and
 * durations above the limit are clamped back to it.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx

import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.transition.DurationSliderCalibrator
import org.junit.Assert.assertEquals
import org.junit.Test

class DurationSliderCalibratorTest {

    @Test
    fun theRulerEndsOnATenthAboveTheLimitAndDurationsAreClampedBackToIt() {
        val calibrator = DurationSliderCalibrator(minDuration = 0.1f, maxDuration = 2.34f, itemDuration = 1f)
        assertEquals(0.1f, calibrator.calibratedDuration.start, 0f)
        // 2.34 rounded up to the next tenth gives 2.4.
        assertEquals(2.4f, calibrator.calibratedDuration.endInclusive, 0f)
        assertEquals(2.34f, calibrator.getPermittedDuration(seekValue = 2.4f), 0f)
        // Values within the limit pass through unchanged.
        assertEquals(1.5f, calibrator.getPermittedDuration(seekValue = 1.5f), 0f)
        assertEquals(1f, calibrator.computeSeekValue(), 0f)
    }

    @Test
    fun theInitialDurationIsCappedForAShortGap() {
        val calibrator = DurationSliderCalibrator(minDuration = 0.1f, maxDuration = 0.42f, itemDuration = 1f)
        // With a 0.42 limit the starting seek value is 0.5, above the limit, and
        // getPermittedDuration clamps it back to 0.42.
        assertEquals(0.5f, calibrator.computeSeekValue(), 0f)
        assertEquals(0.42f, calibrator.getPermittedDuration(seekValue = calibrator.computeSeekValue()), 0f)
    }
}
