/*
 * Shared constants for the timeline view model: DURATION_1S seeds the snap threshold, and
 * DEFAULT_FRAME_DURATION, 33 ms in seconds, sets the seeker end tolerance.
 */
@file:JvmName("TimelinePanelViewModelKt")

package io.invideo.muses.androidInVideo.feature.timeline.viewmodel

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private const val DEFAULT_FRAME_SIZE: Float = 126f

private const val DEFAULT_THRESHOLD_DISTANCE: Double = 10.0 // frame
internal val DURATION_1S = 1.toDuration(DurationUnit.SECONDS)
internal val DEFAULT_FRAME_DURATION = 33.0.toDuration(DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS)
