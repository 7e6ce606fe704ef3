/*
 * Handles the restore action by returning the given timeline unchanged, so this operation makes no
 * edit.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.RestoreNonTransientTimelineAction

class RestoreNonTransientTimelineOperation : TimelineOperation<RestoreNonTransientTimelineAction> {
    override fun invoke(action: RestoreNonTransientTimelineAction, timeline: Timeline): Timeline {
        return timeline
    }
}
