/*
 * Rotates a clip's visual node by a quarter turn in either direction and returns the timeline with
 * that node replaced. The clip is looked up by id and its render node must be a VisualNode;
 * otherwise the input timeline comes back unchanged. The turn is added to the current rotation, so
 * repeated actions build up.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import com.soywiz.korma.geom.degrees
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyRotateAction
import io.invideo.shared.libs.editor.timeline.store.actions.RotateProperty
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy
import io.invideo.shared.libs.graphics.rendernode.plus

class ApplyRotateOperation : TimelineOperation<ApplyRotateAction> {

    private companion object {
        /**
         * Degrees. A positive value turns right and a negative value turns left; `rotate` converts
         * both to radians.
         */
        private const val TURN_CLOCKWISE_ANGLE = 90.0
        private const val TURN_ANTI_CLOCKWISE_ANGLE = -90.0
    }

    override fun invoke(action: ApplyRotateAction, timeline: Timeline): Timeline {
        val clip = timeline.getClipOrNull(action.clipId) ?: return timeline
        val visualNode = clip.renderNode as? VisualNode ?: return timeline

        return when (action.property) {
            RotateProperty.ROTATE_LEFT -> {
                timeline.updateNode(visualNode.copy(properties = visualNode.properties.rotate(TURN_ANTI_CLOCKWISE_ANGLE)))

            }
            RotateProperty.ROTATE_RIGHT -> {
                timeline.updateNode(visualNode.copy(properties = visualNode.properties.rotate(TURN_CLOCKWISE_ANGLE)))
            }
        }
    }

}

/**
 * Converts the degree angle to radians and adds it to the existing rotation. For example,
 * ROTATE_RIGHT on a node at 0 gives about 1.5708 (π/2), and a following ROTATE_LEFT brings it back
 * to 0.
 */
private fun Properties.rotate(angle: Double): Properties = copy(rotation = rotation + angle.degrees.radians)
