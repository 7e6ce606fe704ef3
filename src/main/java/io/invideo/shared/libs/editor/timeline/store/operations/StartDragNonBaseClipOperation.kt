/*
 * On drag start, an image or text clip is moved onto a new visual layer of its own. It is stripped
 * of shaders and animations and stretched to the timeline's start and duration. A missing clip, a
 * non-visual node, a missing base leaf or any other leaf kind returns the timeline untouched.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.addLayer
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.actions.StartDragNonBaseClipAction
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

class StartDragNonBaseClipOperation(private val deleteClipOp: DeleteClipOp) :
    TimelineOperation<StartDragNonBaseClipAction> {
    override fun invoke(action: StartDragNonBaseClipAction, timeline: Timeline): Timeline {
        val clip = timeline.getClipOrNull(action.clipId) ?: return timeline
        val visualNode = clip.renderNode as? VisualNode ?: return timeline
        val baseNode = visualNode.getBaseLeafNode()?.node ?: return timeline
        if (baseNode !is Node.Image && baseNode !is Node.Text) {
            return timeline
        }

        val clipNewRenderNode =
            // we need to remove all effects in the new clip
            visualNode.copy(
                shaders = emptyList(),
                animations = emptyList(),
            )

        val newClip =
            clip.copy(
                renderNode = clipNewRenderNode,
                startTime = timeline.startTime,
                duration = timeline.duration,
            )

        // The new clip reuses the original id, so the original is deleted before the new layer
        // holding the copy is added.
        return timeline
            .let { deleteClipOp(DeleteClipOp.Params(clip.id), it) }
            .addLayer(layer = createLayer(LayerType.VISUAL, listOf(newClip)))
    }
}
