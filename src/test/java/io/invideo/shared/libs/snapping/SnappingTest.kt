/*
 * Exercises the snapping helpers. It covers one-dimensional timeline positions within a threshold,
 * the stage guides of a 1080×1920 canvas, rounding of angles, and a sampler that averages speed
 * over a time window. Each test builds its own helpers, so no state is shared.
 */
package io.invideo.shared.libs.snapping

import com.soywiz.klock.DateTime
import com.soywiz.klock.seconds
import com.soywiz.korma.geom.Point
import com.soywiz.korma.geom.degrees
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SnappingTest {

    @Test
    fun snapsTimesGuidesAndAngles() {
        val timeline = StaticSnapping1D(0.2, DoubleItemBuilder())
        timeline.setSnappingItems(listOf(0.0, 2.5, 4.0))
        // With threshold 0.2, 2.4 is 0.1 from 2.5 and snaps to it. 3.0 is 0.5 from 2.5 and 1.0
        // from 4.0, so nothing is in range and the result is null.
        assertEquals(2.5, timeline.getClosestSnappingItem(2.4)!!.pos, 0.0)
        assertNull(timeline.getClosestSnappingItem(3.0))

        val canvas = StaticSnapping2D(threshold = 20.0)
        canvas.addStandardGuides(stageWidth = 1080.0, stageHeight = 1920.0)
        // The middle guides of a 1080×1920 stage lie at 540 and 960. (530, 955) is 10 and 5 away,
        // both within 20, so both axes snap to the centre.
        val centre = canvas.getMultiSnapping(Point(530.0, 955.0))
        assertEquals(Point(540.0, 960.0), centre.point)
        assertEquals(StaticSnapping2D.GuideKind.MIDDLE, centre.results.first().snapping.kind)
        // x = 12 is within 20 of the left edge, so it snaps to 0 while y stays 300.
        assertEquals(Point(0.0, 300.0), canvas.getClosestSnappingItem(Point(12.0, 300.0))!!.point)
        assertNull(canvas.getClosestSnappingItem(Point(300.0, 300.0)))

        assertEquals(30.0, AngleSnapping.snap(29.5.degrees).degrees, 1e-9)
        assertEquals(28.0, AngleSnapping.snap(28.0.degrees).degrees, 1e-9)
        // 359.5 is expected to snap up to 360 rather than wrap round to 0.
        assertEquals(360.0, AngleSnapping.snap(359.5.degrees).degrees, 1e-9)
    }

    @Test
    fun samplesSpeedOverTheTimeWindow() {
        val sampler = SnappingTimeSampler(timeWindow = 1.seconds)
        val start = DateTime.fromUnix(1_000.0)
        sampler.addSample(Point(0.0, 0.0), start)
        sampler.addSample(Point(3.0, 4.0), DateTime.fromUnix(1_500.0))
        sampler.addSample(Point(3.0, 14.0), DateTime.fromUnix(2_000.0))
        // Times are in milliseconds. The first step of 5 units and the second of 10 units each
        // take half a second, giving 10 and 20 units per second, which average to 15.
        assertEquals(15.0, sampler.averageSpeed(), 1e-9)
        assertEquals(10.0, sampler.averageAcceleration(), 1e-9)

        // This sample comes 1.5 s after the last, which is outside the 1 s window. Only it
        // remains, and one sample yields no speed.
        sampler.addSample(Point(3.0, 14.0), DateTime.fromUnix(3_500.0))
        assertEquals(1, sampler.numSamples())
        assertEquals(0.0, sampler.averageSpeed(), 1e-9)
    }
}
