/*
 * Sets the playback speed on a render node. For a visual node it finds the base leaf, copies that
 * leaf's Video or Gif payload with the new speed, and rebuilds the node with updateBaseClipNode.
 * An audio node has its speed copied in directly.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.graphics.rendernode.extensions.updateBaseClipNode

public class UpdateRenderNodeSpeedOp : IOperation<UpdateRenderNodeSpeedOp.Params, RenderNode> {

    public data class Params(
        val speed: Float
    )

    override fun invoke(params: Params, data: RenderNode): RenderNode {
        return when(data) {
            is VisualNode -> {
                // A visual node without a base leaf is returned as it is, with no error.
                val base = data.getBaseLeafNode() ?: return data
                // Only Video and Gif leaves take a speed. Any other leaf type throws
                // UnsupportedOperationException, so callers must not send speed changes for other
                // leaf types.
                val newNode = when(val l = base.node) {
                    is Node.Video -> base.copy(node = l.copy(speed = params.speed))
                    is Node.Gif -> base.copy(node = l.copy(speed = params.speed))
                    else -> throw UnsupportedOperationException("Cannot set speed for the $data")
                }
                data.updateBaseClipNode(newNode)
            }
            is AudioNode -> data.copy(speed = params.speed)
        }
    }
}
