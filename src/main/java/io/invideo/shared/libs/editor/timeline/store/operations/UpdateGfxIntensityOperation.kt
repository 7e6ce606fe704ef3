/*
 * Sets a float intensity uniform on selected shaders of a clip's base clip node and returns the
 * updated timeline. For the targeted clip whose render node is visual, the base clip node's
 * shaders are mapped one by one. Shaders whose shaderType and shaderElementId both equal the
 * action's values get the new uniform through addOrReplace, and every other shader passes through
 * as it is. The rebuilt base node is then written back into the clip with updateNode.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateGfxIntensityAction
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.tags.shaderElementId
import io.invideo.shared.libs.editor.timeline.store.tags.shaderType
import io.invideo.shared.libs.graphics.rendernode.Shader
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.addOrReplace
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseClipNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy

public class UpdateGfxIntensityOperation : TimelineOperation<UpdateGfxIntensityAction> {
    override fun invoke(action: UpdateGfxIntensityAction, timeline: Timeline): Timeline {
        // The uniform is built once, outside the lambda, because the same value goes into every
        // matching shader.
        val newUniform = Shader.Uniform(action.uniformKey, Shader.Value.FloatValue.Float1(action.intensity))

        return timeline.operateOnTarget(action.actionTarget) { origClip: Clip ->
            when(val origRenderNode = origClip.renderNode) {
                is VisualNode -> {
                    val origBaseClipNode = origRenderNode.getBaseClipNode()

                    val newShaders = origBaseClipNode.shaders.map {
                        when {
                            // Both tags must match. If no shader matches, the clip still gets a
                            // new base node whose shaders are all the same as before.
                            it.shaderType == action.shaderType && it.shaderElementId == action.shaderElementId -> {
                                it.copy(uniforms = it.uniforms.addOrReplace(newUniform))
                            }

                            else -> it
                        }
                    }

                    val newBaseClipNode = origBaseClipNode.copy(shaders = newShaders)

                    origClip.updateNode(newBaseClipNode)
                }
                else -> {
                    // Clips whose render node is not a VisualNode are returned unchanged.
                    origClip
                }
            }
        }
    }
}
