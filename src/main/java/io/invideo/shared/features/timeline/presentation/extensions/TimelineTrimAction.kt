/*
 * Trim handling for timeline clips. startTrim dispatches a StartTrimTimelineAction naming the clip
 * and the handle being dragged. trimClip records telemetry against the current timeline and then
 * dispatches a TrimClipTimelineAction carrying the new start, play start and duration.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.editor.timeline.store.actions.StartTrimTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TrimClipTimelineAction
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

/**
 * Trim a clip on the timeline at startPlayback position specified.
 */
fun TimelineViewModel.trimClip(
    clipId: Identifier,
    startTime: Duration,
    playStartTime: Duration,
    playDuration: Duration,
    handle: TrimHandle
) {
    // The timeline is read from the state flow before dispatch, so telemetry sees the state before
    // this trim.
    telemetry.eventTrimElement(
        clipId,
        handle,
        timelineTransactionStateFlow.value.currentTimeline
    )
    // playDuration is passed through as the action's clipDuration.
    val action = TrimClipTimelineAction(
        clipId = clipId,
        startTime = startTime,
        playStartTime = playStartTime,
        clipDuration = playDuration,
        handle = handle
    )
    dispatch(action)
}

fun TimelineViewModel.startTrim(
    clipId: Identifier,
    handle: TrimHandle
) {
    dispatch(
        StartTrimTimelineAction(
            clipId,
            handle
        )
    )
}
