/*
 * Adapts an UpdateTransitionAction to UpdateTransitionOp by packing the action's clip id and
 * duration into Params and running the op on the given timeline.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateTransitionAction

public class UpdateTransitionOperation(
    public val updateTransitionOp: UpdateTransitionOp
) : TimelineOperation<UpdateTransitionAction> {
    override fun invoke(action: UpdateTransitionAction, timeline: Timeline): Timeline {
        return updateTransitionOp.invoke(UpdateTransitionOp.Params(action.clipId, action.duration), timeline)
    }
}
