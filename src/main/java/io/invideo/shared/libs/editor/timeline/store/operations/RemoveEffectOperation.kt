/*
 * Removes the effect shader from the clips the action's target selects, with operateOnTarget
 * applying removeEffect to them one clip at a time.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveEffectAction
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

class RemoveEffectOperation : TimelineOperation<RemoveEffectAction> {
    override fun invoke(action: RemoveEffectAction, timeline: Timeline): Timeline =
        timeline.operateOnTarget(action.target, ::removeEffect)

    /**
     * A clip whose render node is not a VisualNode comes back unchanged; otherwise the base clip
     * node is stripped of the EFFECT shader and set on the clip with updateNode.
     */
    private fun removeEffect(clip: Clip): Clip =
        clip.renderNode.takeIf { it is VisualNode }
            ?.let { it as VisualNode }
            ?.let { node ->
                node.getBaseClipNode()
                    .removeShader(ShaderType.EFFECT, null)
                    .let { newRenderNode ->
                        clip.updateNode(newRenderNode)
                    }
            } ?: clip
}
