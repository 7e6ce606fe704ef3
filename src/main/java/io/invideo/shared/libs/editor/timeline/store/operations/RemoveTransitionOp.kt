/*
 * Clears the transition of one clip found by its id and stores the edited clip back into the
 * timeline with updateChild.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateChild
import io.invideo.shared.libs.graphics.rendernode.Identifier

class RemoveTransitionOp : IOperation<RemoveTransitionOp.Params, Timeline> {
    data class Params(
        val clipId: Identifier
    )

    /**
     * An unknown clip id yields the input timeline unchanged.
     */
    override fun invoke(params: Params, data: Timeline): Timeline =
        data.getClipOrNull(params.clipId)
            ?.copy(transition = null)
            ?.let { updatedClip -> data.updateChild(updatedClip) }
            ?: data
}
