/*
 * Removes the defocus shader from the clips the action's target selects, handing each clip to
 * removeDefocusFromClip through operateOnTarget.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveDefocusAction

class RemoveDefocusOperation : TimelineOperation<RemoveDefocusAction> {
    override fun invoke(action: RemoveDefocusAction, timeline: Timeline): Timeline =
        timeline.operateOnTarget(action.target) { removeDefocusFromClip(it) }
}
