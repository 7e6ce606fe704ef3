/*
 * Unlike RemoveTransitionOp, which works on a single clip id, this sets transition to null on
 * every clip the action's target selects by copying each clip inside operateOnTarget.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveTransitionAction

class RemoveTransitionOperation(val removeTransitionOp: RemoveTransitionOp) : TimelineOperation<RemoveTransitionAction> {
    override fun invoke(action: RemoveTransitionAction, timeline: Timeline): Timeline =
        timeline.operateOnTarget(action.target) { clip -> clip.copy(transition = null) }
}
