/*
 * Plays a preview slice of the timeline. It seeks the GL view and the layer panel to the start
 * time and starts playback. Once the view reports it is playing, it waits the event's duration and
 * stops.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import io.invideo.shared.features.timeline.presentation.TimelineViewModel

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.delay

internal suspend fun TimelineViewManager.showTimelinePreview(event: TimelineViewModel.Event.PreviewTimelineInfo) {
    try {
        val startTime = event.startTimeMs.toDuration(DurationUnit.MILLISECONDS)
        seekGlView(startTime)
        layerPanelScrollHelper.scrollTimelinePanelToGivenTimeStamp(startTime.toDouble(DurationUnit.SECONDS))
        updatePlayState(true, false)
        binding.glView.awaitPlaying()
    } catch (t: Throwable) {
        updatePlayState(false)
        throw t
    }
    try {
        delay(event.durationMs.toLong())
    } catch (t: Throwable) {
        updatePlayState(false)
        throw t
    }
    updatePlayState(false)
}
