/*
 * Retimes a render node by setting its identifier, play start time and play duration. invoke sends
 * audio nodes to updateAudioNodeTime and visual nodes to updateVisualNodeTime. For visual nodes,
 * the base leaf is found, retimed in updateVisualLeafNodeTime, and put back with
 * updateBaseClipNode.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.graphics.rendernode.extensions.updateBaseClipNode
import kotlin.time.Duration

public class UpdateRenderNodeTimeOp : IOperation<UpdateRenderNodeTimeOp.Params, RenderNode> {
    public data class Params(
        val id: Identifier,
        val startTime: Duration,
        val playDuration: Duration,
    )

    override fun invoke(params: Params, data: RenderNode): RenderNode =
        when(data) {
            is AudioNode -> updateAudioNodeTime(data, params)
            is VisualNode -> updateVisualNodeTime(data, params)
        }

    /**
     * The branch on the runtime type of node is what makes the unchecked Leaf<Node.Video> and
     * Leaf<Node.Gif> casts line up with the payload.
     */
    @Suppress("UNCHECKED_CAST")
    private fun updateVisualLeafNodeTime(renderNode: VisualNode.Leaf<*>, params: Params): VisualNode =
        when (renderNode.node) {
            is Node.Video -> {
                // The duration is clamped so that playback ends no later than the end of the
                // source. For example, with a 10 s source, a 4 s start and a requested 8 s, the
                // play duration becomes 6 s.
                val trimmedNode = (renderNode.node as Node.Video).copy(playStartTime = params.startTime, playDuration = params.playDuration.coerceAtMost((renderNode.node as Node.Video).sourceDuration - params.startTime))
                (renderNode as VisualNode.Leaf<Node.Video>).copy(id = params.id, node = trimmedNode)
            }
            is Node.Gif -> {
                // Unlike video, the Gif duration is taken as given, with no clamp to the source
                // length.
                val trimmedNode = (renderNode.node as Node.Gif).copy(playStartTime = params.startTime, playDuration = params.playDuration)
                (renderNode as VisualNode.Leaf<Node.Gif>).copy(id = params.id, node = trimmedNode)
            }
            else -> renderNode
        }

    private fun updateAudioNodeTime(renderNode: AudioNode, params: Params): AudioNode {
        // This uses the same clamp as video: play duration is at most sourceDuration minus
        // startTime.
        return renderNode.copy(
            id = params.id,
            playStartTime = params.startTime,
            playDuration = params.playDuration.coerceAtMost(renderNode.sourceDuration - params.startTime)
        )
    }

    private fun updateVisualNodeTime(renderNode: VisualNode, params: Params): VisualNode {
        // Visual nodes without a base leaf come back unchanged. So do leaves that are neither
        // Video nor Gif, and they keep their old id.
        val leaf = renderNode.getBaseLeafNode() ?: return renderNode
        val updatedLeaf = updateVisualLeafNodeTime(leaf, params)
        return renderNode.updateBaseClipNode(updatedLeaf)
    }
}
