/*
 * Appends a new, empty layer of the action's layer type to the timeline, using the shared
 * createLayer helper with no clips.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.addLayer
import io.invideo.shared.libs.editor.timeline.store.actions.AddLayerTimelineAction

class AddLayerTimelineOperation : TimelineOperation<AddLayerTimelineAction> {
    override fun invoke(action: AddLayerTimelineAction, timeline: Timeline): Timeline {
        val layer = createLayer(action.layerType, emptyList())
        return timeline.addLayer(layer)
    }
}
