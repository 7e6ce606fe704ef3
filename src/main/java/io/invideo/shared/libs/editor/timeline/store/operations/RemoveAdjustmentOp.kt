/*
 * Removes one adjustment type from whatever the action's target selects, by applying
 * removeAdjustmentFromClip to each clip through operateOnTarget.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveAdjustmentAction
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget

class RemoveAdjustmentOp : TimelineOperation<RemoveAdjustmentAction> {
    override fun invoke(action: RemoveAdjustmentAction, timeline: Timeline): Timeline {
        return timeline.operateOnTarget(action.target) { clip ->
            clip.removeAdjustmentFromClip(action.type)
        }
    }
}
