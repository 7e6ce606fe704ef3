/*
 * Applies a video property change to the clip picked by the action's target and returns the
 * resulting timeline. changeClipProperty walks from the clip's render node to its base leaf. Only
 * when that leaf holds a Node.Video does it rebuild the leaf around a copied node and put it back
 * into the clip.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.VideoPropUpdateAction
import io.invideo.shared.libs.editor.timeline.store.actions.VideoProperty
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

class VideoPropUpdateOperation : TimelineOperation<VideoPropUpdateAction> {

    override fun invoke(action: VideoPropUpdateAction, timeline: Timeline): Timeline {
        return timeline.operateOnTarget(action.target) { clip ->
            changeClipProperty(clip, action.property)
        }
    }
    /**
     * A clip lacking a visual render node, a base leaf or a video leaf is returned unchanged
     * rather than failing.
     */
    private fun changeClipProperty(clip: Clip, property: VideoProperty): Clip {
        val node = (clip.renderNode as? VisualNode) ?: return clip
        val baseLeafNode = node.getBaseLeafNode() ?: return clip
        val clipNode = (baseLeafNode.node as? Node.Video) ?: return clip

        // Exhaustive over VideoProperty, so each new property kind needs its own branch here.
        val newNode = when (property) {
            is VideoProperty.Volume -> clipNode.copy(volume = property.value)
        }

        return clip.updateNode(baseLeafNode.copy(node = newNode))
    }
}
