/*
 * Removes a clip only when its render node is a VisualNode whose base leaf node holds a Node.Text.
 * An unknown clip id, any other node kind, or a null from removeClipOrNull all return the timeline
 * unchanged.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.removeClipOrNull
import io.invideo.shared.libs.editor.timeline.store.actions.HideCanvasTextAction
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

class HideCanvasTextOperation : TimelineOperation<HideCanvasTextAction> {
    override fun invoke(
        action: HideCanvasTextAction,
        timeline: Timeline
    ): Timeline = timeline
        .getClipOrNull(id = action.clipId)
        ?.let { clip ->
            val textNode = (clip.renderNode as? VisualNode)?.getBaseLeafNode()?.node as? Node.Text
            if (textNode != null) {
                timeline
                    .removeClipOrNull(id = action.clipId)
                    ?: timeline
            } else {
                timeline
            }
        } ?: timeline
}
