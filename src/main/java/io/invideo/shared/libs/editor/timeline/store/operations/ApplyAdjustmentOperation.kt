/*
 * Applies or updates a single-value colour adjustment on the clips picked by an action target.
 * invoke turns the action's key/value pair into a one-uniform shader tagged as ADJUSTMENT with the
 * adjustment type's name as element id. applyAdjustmentOnClip then runs for each targeted clip. It
 * finds any adjustment shader already tagged with that same element id and merges its uniforms
 * into the new shader. The merged shader goes back onto the clip's base node.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.AdjustmentType
import io.invideo.shared.libs.editor.timeline.store.ShaderSrcType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyAdjustmentAction
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.tags.shaderElementId
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.editor.timeline.store.tags.setPro
import io.invideo.shared.libs.editor.timeline.store.tags.setShaderTags
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

/**
 * Uniform key whose presence, together with the action's isPro flag, marks the merged adjustment
 * shader as pro.
 */
private const val ADJUSTMENT_INTENSITY_KEY = "intensity"

internal class ApplyAdjustmentOperation : TimelineOperation<ApplyAdjustmentAction> {

    override fun invoke(action: ApplyAdjustmentAction, timeline: Timeline): Timeline {
        // The pair is cast at runtime, so a non-String first or non-Number second throws
        // ClassCastException. The number becomes a single float uniform, for example ("intensity",
        // 0.5) gives Float1(0.5f).
        val uniform = with(action.uniform) {
            Shader.Uniform(
                first as String,
                Shader.Value.FloatValue.Float1((second as Number).toFloat())
            )
        }
        // These type and element id tags are what applyAdjustmentOnClip matches on when looking
        // for an earlier shader of the same adjustment.
        val shader = Shader(action.glslPathLocal, listOf(uniform), emptyList()).setShaderTags(
            type = ShaderType.ADJUSTMENT,
            elementId = action.type.name,
            srcType = ShaderSrcType.LOCAL
        )

        return timeline.operateOnTarget(action.target) { clip ->
            applyAdjustmentOnClip(clip, action.type, shader, action.isPro)
        }
    }

    /**
     * apply/update adjustment [adjustShader] on a clip
     */
    private fun applyAdjustmentOnClip(
        clip: Clip,
        type: AdjustmentType,
        adjustShader: Shader,
        isPro: Boolean
    ): Clip {
        // Clips whose render node is not a VisualNode are returned unchanged.
        val node = clip.renderNode as? VisualNode ?: return clip

        val baseNode = node.getBaseClipNode()

        /* get current applied shader for this [type] */
        val currentAppliedShader = baseNode.shaders.firstOrNull {
            // Both tags must match, so shaders of other adjustment types, or non-adjustment
            // shaders, are left out of the merge.
            it.shaderType == ShaderType.ADJUSTMENT &&
                    it.shaderElementId == type.name
        }

        /* get all uniforms from current applied shader if any,
         * remove same uniform if it is already in new uniforms object.
         * update actual uniforms against new shader
         * */
        val currentUniforms = currentAppliedShader?.uniforms ?: emptyList()
        // Earlier uniforms survive only if the new shader lacks their key, and new uniforms are
        // appended last. For example, old [intensity=0.4, tint=0.2] plus new [intensity=0.7] gives
        // [tint=0.2, intensity=0.7]. With no earlier shader, the result is just the new uniforms.
        val actualUniforms = (currentUniforms.filter { current ->
            adjustShader.uniforms.firstOrNull { it.key == current.key } == null
        } + adjustShader.uniforms)
        val actualShader = adjustShader.copy(uniforms = actualUniforms)
        // Pro is set only when the merged uniforms contain the intensity key and the action is
        // pro.
        val isIntensity =
            actualUniforms.any { it.key == ADJUSTMENT_INTENSITY_KEY } && isPro

        return clip.updateNode(baseNode.applyShader(actualShader.setPro(isIntensity)))
    }
}
