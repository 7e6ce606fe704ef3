/*
 * Switches the base layer background to a blur. It removes any BACKGROUND shader from the backing
 * container and stores the action's intensity as bgIntensity, leaving the timeline unchanged when
 * there is no base layer.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.ShaderType
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyBgBlurAction
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.graphics.rendernode.VisualNode

internal class ApplyBgBlurOperation : TimelineOperation<ApplyBgBlurAction> {

    override fun invoke(action: ApplyBgBlurAction, timeline: Timeline): Timeline {
        val baseLayer = timeline.getBaseLayerOrNull() ?: return timeline
        val backingNode = baseLayer.backingNode
        // Removing the background shader first mirrors ApplyBackgroundOperation, which clears
        // bgIntensity. Only one of the two background styles is kept at a time.
        val updateNode = backingNode
            .removeShader(ShaderType.BACKGROUND) as VisualNode.Container

        return timeline.update(
            baseLayer.copy(backingNode = updateNode.copy(bgIntensity = action.intensity))
        )
    }
}
