/*
 * Sets the background blur intensity on the base layer's backing node to the action's value and
 * returns a timeline with that layer replaced.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.actions.UpdateBgBlurIntensityAction
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull

internal class UpdateBgBlurIntensityOperation : TimelineOperation<UpdateBgBlurIntensityAction> {

    override fun invoke(action: UpdateBgBlurIntensityAction, timeline: Timeline): Timeline {
        // Without a base layer, the timeline is returned unchanged.
        val baseLayer = timeline.getBaseLayerOrNull() ?: return timeline
        return timeline.update(
            baseLayer.copy(
                backingNode = baseLayer
                    .backingNode
                    .copy(bgIntensity = action.intensity)
            )
        )
    }
}
