/*
 * Reverses a clip's video. It finds the clip, takes the base leaf of its visual render node,
 * points that leaf's video at the action's local file, and shifts the play start so that the same
 * segment plays in the reversed file. The reverse tag is then toggled. Any missing clip,
 * non-visual node, missing base leaf or non-video leaf leaves the timeline unchanged.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateChild
import io.invideo.shared.libs.editor.timeline.store.actions.ReverseClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.originalPath
import io.invideo.shared.libs.editor.timeline.store.tags.toggleReverse
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.graphics.rendernode.extensions.updateBaseClipNode
import kotlin.ranges.coerceAtLeast
import kotlin.time.Duration

internal class ReverseClipTimelineOperation : TimelineOperation<ReverseClipTimelineAction> {
    override fun invoke(action: ReverseClipTimelineAction, timeline: Timeline): Timeline {
        // An unknown clip id is not an error; the timeline comes back as is.
        val clip = timeline.getClipOrNull(id = action.clipId) ?: return timeline
        val visualNode = clip.renderNode as? VisualNode ?: return timeline
        return timeline.updateChild(
            clip = clip.copy(renderNode = visualNode.reverseVideoNode(video = action.videoPath))
        )
    }

    private fun VisualNode.reverseVideoNode(video: String): VisualNode {
        val baseNode = this.getBaseLeafNode() ?: return this
        val videoNode = baseNode.node as? Node.Video ?: return this
        // The original path is read before the path is replaced, so toggleReverse gets the
        // pre-reverse source.
        val absoluteVideoPath = videoNode.originalPath

        // Play start becomes the length of the part after the played segment, never below zero. For
        // example, 10s with start 2s and play 5s gives 3s.
        val updatedVideoNode = videoNode.copy(
            path = ResourcePath.Local(video),
            playStartTime = (videoNode.sourceDuration - (videoNode.playStartTime + videoNode.playDuration)).coerceAtLeast(
                Duration.ZERO
            )
        ).toggleReverse(absoluteVideoPath)

        // Only the base leaf is swapped, and the rest of the visual tree around it is kept.
        return updateBaseClipNode(baseNode.copy(node = updatedVideoNode))
    }
}
