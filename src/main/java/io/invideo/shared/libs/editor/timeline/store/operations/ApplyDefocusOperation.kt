/*
 * Applies a defocus blur as two shader passes on each targeted clip. invoke builds both passes
 * from the same local GLSL file with identical tags, static uniforms and intensity. The passes
 * differ only in their direction uniform. applyDefocusOnClip then puts both onto every clip picked
 * by the action target, in x-then-y order.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.ShaderSrcType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyDefocusAction
import io.invideo.shared.libs.editor.timeline.store.staticUniformMap
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.tags.setPro
import io.invideo.shared.libs.editor.timeline.store.tags.setShaderTags
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode

internal class ApplyDefocusOperation : TimelineOperation<ApplyDefocusAction> {

    override fun invoke(action: ApplyDefocusAction, timeline: Timeline): Timeline {
        // Uniforms fixed for this defocus type, placed ahead of the per-action ones in both
        // passes.
        val staticUniforms = action.type.staticUniformMap

        // The direction (1, 0) makes this pass the horizontal one; the pass below uses (0, 1) for
        // the vertical one.
        val directionUniformX = Shader.Uniform(
            "direction",
            Shader.Value.FloatValue.Float2(1.0f, 0.0f)
        )

        val directionUniformY = Shader.Uniform(
            "direction",
            Shader.Value.FloatValue.Float2(0.0f, 1.0f)
        )

        // Casts the action's pair like the adjustment operation does, so a non-String key or
        // non-Number value throws ClassCastException.
        val intensityUniform = with(action.uniform) {
            Shader.Uniform(
                first as String,
                Shader.Value.FloatValue.Float1((second as Number).toFloat())
            )
        }

        // Order in both lists is static uniforms, then intensity, then direction.
        val defocusXShaderUniforms = staticUniforms + intensityUniform + directionUniformX
        val defocusYShaderUniforms = staticUniforms + intensityUniform + directionUniformY

        // Both passes share type DEFOCUS, element id and pro flag, so they are tagged as one
        // defocus element.
        val defocusShaderX = Shader(action.glslFilePathLocal, defocusXShaderUniforms, emptyList())
            .setShaderTags(
                type = ShaderType.DEFOCUS,
                elementId = action.type.name,
                srcType = ShaderSrcType.LOCAL
            )
            .setPro(action.isPro)

        val defocusShaderY = Shader(action.glslFilePathLocal, defocusYShaderUniforms, emptyList())
            .setShaderTags(
                type = ShaderType.DEFOCUS,
                elementId = action.type.name,
                srcType = ShaderSrcType.LOCAL
            )
            .setPro(action.isPro)

        // Both shaders are built once and reused for every targeted clip.
        return timeline.operateOnTarget(action.target) { clip ->
            applyDefocusOnClip(clip, defocusShaderX, defocusShaderY)
        }
    }
}

/**
 * apply/update defocus shader's 2 shaders to x and y dimension respectively on a clip
 */
private fun applyDefocusOnClip(
    clip: Clip,
    xShader: Shader,
    yShader: Shader,
): Clip {
    // Clips without a VisualNode render node are returned unchanged.
    val node = clip.renderNode as? VisualNode ?: return clip

    // The passes are handed over as [x, y], keeping the horizontal pass first.
    val updateNode = node.getBaseClipNode().forceApplyShaders(listOf(xShader, yShader))
    return clip.updateNode(updateNode)
}
