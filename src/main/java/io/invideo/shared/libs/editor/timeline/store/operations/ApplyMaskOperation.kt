/*
 * Replaces any mask on targeted clips with a square image mask. The clip is first stripped of an
 * existing mask container. The square's side is the smaller of the node's width and height, or
 * DEFAULT_MASK_SIZE when the size is unknown. The square is placed so its centre matches the
 * node's, then wrapped around the clip via addMask.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyMaskAction
import io.invideo.shared.libs.editor.timeline.store.tags.setElementId
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getSizeOrNull

class ApplyMaskOperation : TimelineOperation<ApplyMaskAction> {
    override fun invoke(action: ApplyMaskAction, timeline: Timeline) =
        timeline.operateOnTarget(action.target) { clip ->
            clip.applyMaskOnClip(action.maskId, action.maskImgPath)
        }

    private fun Clip.applyMaskOnClip(maskId: String, maskImgPath: String): Clip {
        val unmasked = this.removeMask()
        // Returns the original clip, not the unmasked one, so in this case any existing mask stays
        // in place.
        if (unmasked.renderNode !is VisualNode) return this
        val node = unmasked.renderNode as VisualNode
        var position = node.properties.position
        val size = node.getSizeOrNull()?.let {
            minOf(it.width, it.height)
        } ?: DEFAULT_MASK_SIZE
        /**
         * Shift position to keep the center point the same after size change
         */
        node.getSizeOrNull()?.let {
            // Example: a 400x200 node at (10, 20) gives size 200 and position (110, 20), so the
            // square is centred on (210, 120) like the node.
            position = Point(
                position.x + it.width / 2 - size / 2,
                position.y + it.height / 2 - size / 2,
            )
        }

        val imageNode = VisualNode(
            id = Identifier.createNew(),
            node = Node.Image(
                ResourcePath.Local(maskImgPath),
                Size(size, size),
                FitTypes.FIT_WIDTH,
            ),
            properties = node.properties.copy(
                position = position,
            ),
        )
        return this.removeMask().addMask(imageNode.setElementId(maskId))
    }
}
