/*
 * Zoom levels from MILESTONE_0 (closest) to MILESTONE_15: levels with a frameCount split one
 * second into frames, the others make one frame span frameFactor seconds.
 */
package io.invideo.muses.androidInVideo.feature.timeline.viewmodel

enum class ZoomMilestones(private val frameFactor: Float, val frameCount: Int) {
    MILESTONE_0(0f, 30),
    MILESTONE_1(0f, 12),
    MILESTONE_2(0f, 6),
    MILESTONE_3(0f, 4),
    MILESTONE_4(0f, 2),
    MILESTONE_5(1f, 0),
    MILESTONE_6(2.5f, 0),
    MILESTONE_7(5f, 0),
    MILESTONE_8(10f, 0),
    MILESTONE_9(15f, 0),
    MILESTONE_10(30f, 0),
    MILESTONE_11(60f, 0),
    MILESTONE_12(150f, 0),
    MILESTONE_13(300f, 0),
    MILESTONE_14(600f, 0),
    MILESTONE_15(900f, 0),
    ;

    val finalFrameFactor: Float
        get() = if (frameFactor < 1f) (1.div(frameCount.toDouble())).toFloat() else frameFactor

    /**
     * E.g. 126 × 30 = 3780 for MILESTONE_0 and 126 ÷ 2.5 = 50.4 for MILESTONE_6.
     */
    val oneSecDurationSize: Float
        get() = if (frameCount == 0) 126f.div(frameFactor)
        else
            126f.times(frameCount)
}
