/*
 * Applies a server-provided effect, which may hold several shaders, to the clips picked by an
 * action target. invoke tags every shader of the effect as EFFECT with the effect id, server
 * source and pro flag. applyEffectOnClip then puts the whole list onto each targeted clip's base
 * node.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.ShaderSrcType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyEffectAction
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.tags.setPro
import io.invideo.shared.libs.editor.timeline.store.tags.setShaderTags
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

internal class ApplyEffectOperation : TimelineOperation<ApplyEffectAction> {

    override fun invoke(action: ApplyEffectAction, timeline: Timeline): Timeline {
        // Each shader in the list gets the same tags, so they all share one effect id and pro flag
        // while keeping their own order.
        val shaders =
            action.shaders.map {
                it.setShaderTags(
                    type = ShaderType.EFFECT,
                    elementId = action.effectId,
                    srcType = ShaderSrcType.SERVER,
                ).setPro(action.isPro)
            }

        // The tagged list is built once and shared across all targeted clips.
        return timeline.operateOnTarget(action.target) { clip ->
            applyEffectOnClip(clip, shaders)
        }
    }
}

/**
 * apply/update effect's [effectShaders] on a clip
 */
private fun applyEffectOnClip(
    clip: Clip,
    effectShaders: List<Shader>,
): Clip {
    // Non-visual clips pass through untouched.
    val node = clip.renderNode as? VisualNode ?: return clip

    // The full list goes to forceApplyShaders in one call on the base clip node rather than on the
    // outer node.
    val updateNode = node.getBaseClipNode().forceApplyShaders(effectShaders)
    return clip.updateNode(updateNode)
}
