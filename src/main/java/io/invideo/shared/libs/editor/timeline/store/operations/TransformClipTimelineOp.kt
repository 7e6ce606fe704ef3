/*
 * Sets one or more transform properties on a single render node and returns a timeline with that
 * node replaced. invoke finds the node by id, checks that it is visual, then passes its properties
 * to applyTransform. applyTransform changes one property per transform kind, or folds a Multi list
 * over them in order.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getRenderNodeOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.actions.TransformClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TransformProperty
import io.invideo.shared.libs.graphics.rendernode.Angle
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy

class TransformClipTimelineOp : TimelineOperation<TransformClipTimelineAction> {
    override fun invoke(action: TransformClipTimelineAction, timeline: Timeline): Timeline {
        // A missing node is not an error: the same timeline instance comes back untouched.
        val node = timeline.getRenderNodeOrNull(action.renderNodeId) ?: return timeline

        // Any node that is not a VisualNode makes the whole operation throw, and the message names
        // the node's class.
        val visualNode = if (node is VisualNode) node else throw IllegalArgumentException(
            "Cannot apply transformation to ${node::class.simpleName}"
        )

        return timeline.updateNode(
            visualNode.copy(
                properties = applyTransform(
                    visualNode.properties,
                    action.transform
                )
            )
        )
    }

    /**
     * Each single transform replaces its field outright rather than adding to it, so Translate
     * sets an absolute position, not an offset.
     */
    private fun applyTransform(properties: Properties, transform: TransformProperty): Properties =
        when (transform) {
            is TransformProperty.Translate -> properties.copy(position = transform.point)
            is TransformProperty.Scale -> properties.copy(scale = transform.scale)
            is TransformProperty.Rotate -> properties.copy(rotation = Angle(transform.radians))
            is TransformProperty.Skew -> properties.copy(skew = transform.skew)
            is TransformProperty.Alpha -> properties.copy(alpha = transform.alpha)
            is TransformProperty.Multi -> transform.transforms.fold(properties) { acc, tr ->
                applyTransform(acc, tr)
            }
        }
}
