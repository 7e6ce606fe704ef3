/*
 * Forwards an animation-update action's clip id, type and duration to UpdateAnimationOp on the
 * given timeline and returns its result as is, including its errors.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateAnimationAction

class UpdateAnimationOperation(
    internal val updateAnimationOp: UpdateAnimationOp,
) : TimelineOperation<UpdateAnimationAction> {


    override fun invoke(action: UpdateAnimationAction, timeline: Timeline): Timeline = updateAnimationOp.invoke(
        params = UpdateAnimationOp.Params(
            action.clipId,
            action.animationType,
            action.duration
        ),
        data = timeline
    )
}
