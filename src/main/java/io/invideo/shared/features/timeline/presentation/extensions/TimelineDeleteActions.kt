/*
 * Two view model extensions that build removal actions and pass them to dispatch: deleteClip
 * removes a clip by id after logging telemetry, and discardVoiceOver drops the current voice-over
 * with no telemetry.
 */
package io.invideo.shared.features.timeline.presentation.extensions

import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.libs.editor.timeline.store.actions.DeleteClipTimeLineAction
import io.invideo.shared.libs.editor.timeline.store.actions.DiscardVoiceOverTimelineAction
import io.invideo.shared.libs.graphics.rendernode.Identifier

internal fun TimelineViewModel.deleteClip(clipId: Identifier) {
    telemetry.eventDeleteElementEditor()
    val deleteClipAction = DeleteClipTimeLineAction(clipId = clipId)
    dispatch(deleteClipAction)
}

internal fun TimelineViewModel.discardVoiceOver() {
    val discardVoiceOverTimelineAction = DiscardVoiceOverTimelineAction()
    dispatch(discardVoiceOverTimelineAction)
}
