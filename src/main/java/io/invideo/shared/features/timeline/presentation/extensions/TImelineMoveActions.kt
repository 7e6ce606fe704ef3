/*
 * Sends clip move and drag actions to the timeline store through dispatch. moveBaseMedia and
 * moveClip record a telemetry event before dispatching, while startDragClip dispatches with no
 * telemetry.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.store.activeTimeline
import io.invideo.shared.libs.editor.timeline.store.actions.MoveBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.MoveClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.StartDragNonBaseClipAction
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

fun TimelineViewModel.moveBaseMedia(
    clipId: Identifier,
    insertIndex: Int
) {
    telemetry.eventDragToSwap()
    dispatch(MoveBaseMediaTimelineAction(clipId, insertIndex))
}

fun TimelineViewModel.moveClip(
    clipId: Identifier,
    layerId: Identifier,
    isNewLayer: Boolean,
    dropTime: Duration
) {
    // The active timeline is read from the flow's current value before the move is dispatched, so
    // telemetry gets the timeline as it was before this move.
    telemetry.eventRearrangeTimelineElement(
        clipId,
        timelineTransactionStateFlow.value.activeTimeline
    )
    dispatch(MoveClipTimelineAction(clipId, layerId, isNewLayer, dropTime))
}

fun TimelineViewModel.startDragClip(clipId: Identifier) =
    dispatch(StartDragNonBaseClipAction(clipId))
