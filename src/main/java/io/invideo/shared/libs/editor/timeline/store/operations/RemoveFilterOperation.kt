/*
 * Removes the filter shader from the clips the action's target selects; operateOnTarget feeds
 * those clips to removeFilter one at a time and rebuilds the timeline.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveFilterAction
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

class RemoveFilterOperation : TimelineOperation<RemoveFilterAction> {
    override operator fun invoke(action: RemoveFilterAction, timeline: Timeline): Timeline =
        timeline.operateOnTarget(action.target, ::removeFilter)

    /**
     * A clip whose render node is not a VisualNode comes back as is; otherwise the FILTER shader
     * is dropped from its base clip node, and the result replaces the clip's node through
     * updateNode.
     */
    private fun removeFilter(clip: Clip): Clip =
        clip.renderNode.takeIf { it is VisualNode }
            ?.let { it as VisualNode }
            ?.let { node ->
                node.getBaseClipNode()
                    .removeShader(ShaderType.FILTER, null)
                    .let { newRenderNode ->
                        clip.updateNode(newRenderNode)
                    }
            } ?: clip
}
