/*
 * Removes the grain shader from the clips selected by the action's target, with operateOnTarget
 * handing each of them to removeGrainFromClip.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveGrainAction
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

class RemoveGrainOperation : TimelineOperation<RemoveGrainAction> {
    override operator fun invoke(action: RemoveGrainAction, timeline: Timeline): Timeline =
        timeline.operateOnTarget(action.target, ::removeGrainFromClip)


    /**
     * The when smart-casts the render node to VisualNode; the grain-free base clip node then
     * replaces renderNode via copy, and any other node type returns the clip unchanged.
     */
    private fun removeGrainFromClip(clip: Clip): Clip =
        when (val node = clip.renderNode) {
            is VisualNode ->
                node.getBaseClipNode()
                    .removeShader(ShaderType.GRAIN)
                    .let { newRenderNode ->
                        clip.copy(renderNode = newRenderNode)
                    }
            else -> clip
        }
}
