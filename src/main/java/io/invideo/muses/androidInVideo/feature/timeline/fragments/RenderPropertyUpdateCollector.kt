/*
 * Applies each transform update reported by the renderer to the timeline view model, keyed by the
 * render node id.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.features.timeline.presentation.extensions.setTransform
import io.invideo.shared.libs.graphics.renderer.PropertyUpdate
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Scale
import kotlinx.coroutines.flow.FlowCollector

class RenderPropertyUpdateCollector(private val fragment: TimelinePanelFragment) :
    FlowCollector<PropertyUpdate> {
    override suspend fun emit(value: PropertyUpdate) {
        // The separate scaleX/scaleY and x/y fields are packed into Scale and Point, the rotation
        // stays in radians, and the maximum touch count is passed as numberOfTouches.
        fragment.timelineViewModel.setTransform(
            renderNodeId = value.id,
            scale = Scale(value.scaleX, value.scaleY),
            radians = value.radians,
            translate = Point(value.x, value.y),
            numberOfTouches = value.maxNumberOfTouches,
        )
    }
}
