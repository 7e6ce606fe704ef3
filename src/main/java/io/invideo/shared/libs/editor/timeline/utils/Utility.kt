/*
 * Checks that the time left after the seeker is more than the minimum clip length.
 */
package io.invideo.shared.libs.editor.timeline.utils

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

// Whether more than MINIMUM_CLIP_DURATION seconds remain on the timeline after seekerTimePoint.
internal fun isSpaceAvailableOnTimeline(maximumTimelineDuration: Duration, seekerTimePoint: Duration): Boolean {
    val availableSpaceOnTimeline = maximumTimelineDuration - seekerTimePoint
    // The check is strict: with a 10 s maximum, a seeker at 9 s leaves exactly 1 s and returns
    // false.
    if (availableSpaceOnTimeline > MINIMUM_CLIP_DURATION.toDuration(DurationUnit.SECONDS)) {
        return true
    }
    return false
}

internal const val MINIMUM_CLIP_DURATION = 1.0
