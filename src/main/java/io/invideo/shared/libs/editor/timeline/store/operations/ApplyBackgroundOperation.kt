/*
 * Puts a server-sourced background shader on the timeline's base layer. The shader is tagged as
 * BACKGROUND with the action id and sub type, then applied to the base layer's backing container.
 * The result replaces the base layer in the timeline. Without a base layer the timeline is
 * returned as is.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.ShaderSrcType
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyBackgroundAction
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.editor.timeline.store.tags.setShaderTags
import io.invideo.shared.libs.editor.timeline.store.tags.setSubType
import io.invideo.shared.libs.graphics.rendernode.VisualNode

internal class ApplyBackgroundOperation : TimelineOperation<ApplyBackgroundAction> {

    override fun invoke(action: ApplyBackgroundAction, timeline: Timeline): Timeline {
        // setSubType is applied after the common tags, so the stored shader carries type, element
        // id, source and sub type.
        val shader = action.shader.setShaderTags(
            type = ShaderType.BACKGROUND,
            elementId = action.id,
            srcType = ShaderSrcType.SERVER
        ).setSubType(action.subType)
        val baseLayer = timeline.getBaseLayerOrNull() ?: return timeline
        // bgIntensity is cleared before applying the shader, so a blur set by ApplyBgBlurOperation
        // is dropped when a background shader is chosen. The cast throws if applyShader returns a
        // node other than a Container.
        val updateNode = baseLayer
            .backingNode
            .copy(bgIntensity = null)
            .applyShader(shader) as VisualNode.Container

        return timeline.update(baseLayer.copy(backingNode = updateNode))
    }
}
