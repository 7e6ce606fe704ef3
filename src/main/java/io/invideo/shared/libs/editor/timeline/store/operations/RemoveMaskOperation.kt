/*
 * Calls removeMask on the clips chosen by the action's target, letting operateOnTarget rebuild the
 * timeline from the results.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveMaskAction

class RemoveMaskOperation : TimelineOperation<RemoveMaskAction> {
    override fun invoke(action: RemoveMaskAction, timeline: Timeline): Timeline {
        return timeline.operateOnTarget(action.target) { clip ->
            clip.removeMask()
        }
    }
}
