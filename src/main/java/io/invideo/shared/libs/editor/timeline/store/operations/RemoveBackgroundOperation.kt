/*
 * Clears the background shader and its blur intensity from the base layer's backing node, then
 * writes the rebuilt layer back through timeline.update.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.editor.timeline.store.actions.RemoveBackgroundAction
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class RemoveBackgroundOperation : TimelineOperation<RemoveBackgroundAction> {

    override fun invoke(action: RemoveBackgroundAction, timeline: Timeline): Timeline {
        // Without a base layer there is nothing to clear, so the original timeline is returned
        // untouched.
        val baseLayer: Layer = timeline.getBaseLayerOrNull() ?: return timeline
        // Throws unless removeShader yields a Container; both the background shader and the
        // blur intensity are cleared.
        val newBackingNode = (baseLayer.backingNode
                .removeShader(ShaderType.BACKGROUND) as VisualNode.Container)
                .copy(bgIntensity = null)
        // Only backingNode changes; copy keeps every other field of the layer.
        return timeline.update(
            baseLayer.copy(
                backingNode = newBackingNode
            )
        )
    }
}
