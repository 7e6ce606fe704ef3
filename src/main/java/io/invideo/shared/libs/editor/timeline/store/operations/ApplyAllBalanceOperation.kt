/*
 * Copies the shaders of one chosen shader type from a source clip onto every other base-layer
 * clip. invoke reads the source clip's base node shaders and keeps those whose type matches the
 * action. It then walks the base layer, passing each clip to applyShadersOnAllClips.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyAllBalanceAction
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

internal class ApplyAllBalanceOperation : TimelineOperation<ApplyAllBalanceAction> {

    override fun invoke(action: ApplyAllBalanceAction, timeline: Timeline): Timeline {
        // If the source clip is missing or its node is not a VisualNode, the whole timeline is
        // returned unchanged.
        val currentClip = timeline.getClipOrNull(action.clipId)
        val currentClipNode = (currentClip?.renderNode as? VisualNode) ?: return timeline
        // This may be empty when the source has no shader of that type, and the empty list is
        // still passed on.
        val updateWithShaders = currentClipNode
            .getBaseClipNode()
            .shaders
            .filter { shader -> shader.shaderType == action.shaderType }

        // The target is always the base layer here, whatever clips the action itself might name.
        return timeline.operateOnTarget(ActionTarget.BaseLayer) { clip ->
            applyShadersOnAllClips(clip, action.clipId, updateWithShaders)
        }
    }

    private fun applyShadersOnAllClips(
        clip: Clip,
        copyFromClipId: Identifier,
        copyFromNodeShaders: List<Shader>
    ): Clip {
        // The source clip is skipped so its own shaders are not re-applied onto itself.
        if (clip.id == copyFromClipId) return clip

        val node = clip.renderNode as? VisualNode ?: return clip
        val updateNode = node.getBaseClipNode().forceApplyShaders(copyFromNodeShaders)
        return clip.updateNode(updateNode)
    }
}
