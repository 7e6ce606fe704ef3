package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * Converts a duration to pixels
 * @param frameFactor : Current scale value of the timeline
 * @param frameSize : Width of a single frame in px
 */
fun Duration.toPx(frameFactor: Float, frameSize: Int) = toDouble(DurationUnit.SECONDS) * frameSize / frameFactor
