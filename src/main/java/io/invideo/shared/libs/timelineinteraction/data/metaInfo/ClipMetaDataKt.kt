/*
 * Decodes clip metadata from JSON and decides whether the seeker lies strictly inside a clip,
 * using an open-range check on durations.
 */
@file:JvmName("ClipMetaDataKt")

package io.invideo.shared.libs.timelineinteraction.data.metaInfo

import kotlin.ranges.ClosedRange
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.serialization.json.Json

fun ClipMetaData.isSplitEnable(currentSeekerPosition: Double): Boolean {
    // The seeker is made clip-relative: a seeker at 5 s, a start at 3 s and a duration of 4 s give
    // 2 s, which is inside (0, 4), so the result is true.
    val absoluteCurrentTimePosition = currentSeekerPosition.toDuration(DurationUnit.SECONDS) -
        startTimePointInSec.toDuration(DurationUnit.SECONDS)
    // TODO: split line at start point with value 0, count as inclusive or not
    return (Duration.ZERO..clipDurationInSec.toDuration(DurationUnit.SECONDS))
        .containsElementExclusively(absoluteCurrentTimePosition)
}

fun decodeStringToClipMeta(encodedValue: String?): ClipMetaData? {
    // Null input returns null, and malformed JSON throws from decodeFromString.
    return encodedValue?.let {
        Json.decodeFromString<ClipMetaData>(
            it
        )
    }
}

fun <T : Comparable<T>> ClosedRange<T>.containsElementExclusively(element: T): Boolean {
    // Exclusive bounds: start < element < endInclusive
    return start < element && element < endInclusive
}
