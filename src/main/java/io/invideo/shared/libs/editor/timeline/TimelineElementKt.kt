/*
 * Derives end times and ranges from an element's start time and duration.
 */
@file:JvmName("TimelineElementKt")

package io.invideo.shared.libs.editor.timeline

import kotlin.ranges.ClosedRange
import kotlin.time.Duration
import kotlin.time.DurationUnit

@Deprecated("Prefer startTime and duration instead")
val TimelineElement.timeRange: ClosedRange<Duration>
    get() = startTime..startTime + duration

val TimelineElement.endTime: Duration
    get() = startTime + duration

/**
 * Returns start and end as millisecond doubles; for example, a 1.5s start with a 2s duration gives
 * (1500.0, 3500.0).
 */
fun TimelineElement.timerange(): Pair<Double, Double> {
    val startMilliSeconds = startTime.toDouble(DurationUnit.MILLISECONDS)
    val endMilliSeconds = endTime.toDouble(DurationUnit.MILLISECONDS)
    return Pair(startMilliSeconds, endMilliSeconds)
}
