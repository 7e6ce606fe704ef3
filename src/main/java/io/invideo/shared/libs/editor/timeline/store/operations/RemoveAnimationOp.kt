/*
 * Strips all animations of one AnimationType from a single clip's visual node and stores the new
 * node back into the timeline.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class RemoveAnimationOp : IOperation<RemoveAnimationOp.Params, Timeline> {
    data class Params(
        val clipId: Identifier,
        val type: AnimationType
    )

    /**
     * Falls back to the same timeline when the clip id is unknown or the clip's render node is not
     * a VisualNode.
     */
    override fun invoke(params: Params, data: Timeline): Timeline =
        data.getClipOrNull(params.clipId)
            ?.let { clip -> clip.renderNode as? VisualNode }
            ?.let { node -> data.updateNode(node.removeAnimations(params.type)) }
            ?: data
}
