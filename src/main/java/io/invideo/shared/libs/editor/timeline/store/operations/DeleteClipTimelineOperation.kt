/*
 * Deletes a clip by trying the base-media deletion first and falling back to the general clip
 * deletion. The fallback is chosen by reference identity: DeleteBaseMediaOp returns the very same
 * timeline object when the id is not on the base-media layer, so any new instance means the
 * removal happened.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.DeleteClipTimeLineAction

class DeleteClipTimelineOperation(
    private val deleteBaseMediaOp: DeleteBaseMediaOp,
    private val deleteClipOp: DeleteClipOp,
) : TimelineOperation<DeleteClipTimeLineAction> {
    override fun invoke(action: DeleteClipTimeLineAction, timeline: Timeline): Timeline {
        return deleteBaseMediaOp(
            DeleteBaseMediaOp.Params(clipId = action.clipId),
            timeline,
        ).let { baseMediaClipRemoved ->
            if (baseMediaClipRemoved === timeline) {
                // The clip is not base media, delete it as a regular clip
                deleteClipOp(
                    DeleteClipOp.Params(clipId = action.clipId),
                    timeline,
                )
            } else {
                baseMediaClipRemoved
            }
        }
    }
}
