/*
 * Adapts a RemoveAnimationAction to RemoveAnimationOp by copying the action's clip id and
 * animation type into Params.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveAnimationAction

class RemoveAnimationOperation(internal val removeAnimationOp: RemoveAnimationOp) : TimelineOperation<RemoveAnimationAction> {
    override fun invoke(action: RemoveAnimationAction, timeline: Timeline): Timeline {
        // Missing clips and non-visual nodes leave the timeline unchanged inside the op.
        return removeAnimationOp(RemoveAnimationOp.Params(action.clipId, action.type), timeline)
    }
}
