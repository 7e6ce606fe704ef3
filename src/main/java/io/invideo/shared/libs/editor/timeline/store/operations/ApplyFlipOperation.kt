/*
 * Toggles a horizontal or vertical flip on one clip. The flip property picks a shader type; if the
 * clip's render node already has a shader of that type it is removed, otherwise a new shader from
 * the action's local GLSL path is tagged and applied. A missing clip or non-visual node leaves the
 * timeline unchanged.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyFlipAction
import io.invideo.shared.libs.editor.timeline.store.actions.FlipProperty
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.editor.timeline.store.tags.setShaderType
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class ApplyFlipOperation : TimelineOperation<ApplyFlipAction> {
    override fun invoke(action: ApplyFlipAction, timeline: Timeline): Timeline {
        val clip = timeline.getClipOrNull(action.clipId) ?: return timeline
        val node = clip.renderNode as? VisualNode ?: return timeline
        val shaderType = when (action.property) {
            FlipProperty.FLIP_HORIZONTAL -> ShaderType.FLIP_HORIZONTAL
            FlipProperty.FLIP_VERTICAL -> ShaderType.FLIP_VERTICAL
        }

        // Applying the same flip twice cancels it; unlike filter and grain, the shader goes on the
        // root node, not the base clip node.
        val updatedNode = if (node.shaders.any { it.shaderType == shaderType }) {
            node.removeShader(shaderType)
        } else {
            val shader = Shader(action.glslLocalPath, emptyList(), emptyList())
                .setShaderType(shaderType)

            node.applyShader(shader)
        }

        return timeline.updateNode(updatedNode)
    }
}
