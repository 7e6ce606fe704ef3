/*
 * Finishes a voice-over: it shows the end of the timeline first, then hands the recording path,
 * its source duration and its millisecond length to the timeline view model.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.features.timeline.presentation.extensions.endVoiceOver
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal suspend fun endVoiceOverAfterTimeline(
    fragment: TimelinePanelFragment,
    path: String,
    sourceDuration: Double,
    durationInMs: Long
) {
    fragment.timelineViewManager.showEndOfTimeline()
    // sourceDuration is read as seconds, so 2.5 becomes a 2.5 s Duration, while durationInMs is
    // passed unchanged.
    fragment.timelineViewModel.endVoiceOver(
        sourceDuration.toDuration(
            DurationUnit.SECONDS
        ), path, durationInMs
    )
}
