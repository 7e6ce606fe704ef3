/*
 * Picks a new mediator for a render node by its concrete kind; container, filter, mask and audio
 * nodes map directly, while leaf nodes are matched on the node they wrap.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.korge.view.View

import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class MediatorFactory {
    /**
     * Each branch's specific mediator is cast to the widest generic type so callers can drive any
     * of them the same way.
     */
    fun buildMediator(renderNode: RenderNode): Mediator<RenderNode, View, RenderNode> =
        when (renderNode) {
            is VisualNode.Container -> ContainerMediator()
            is VisualNode.FilterContainer -> FilterNodeMediator()
            is VisualNode.MaskContainer -> MaskMediator()
            is VisualNode.Leaf<*> -> {
                // A leaf wrapping a Node.Text, for example, gets a TextMediator.
                when (renderNode.node) {
                    is Node.SolidRect -> SolidRectMediator()
                    is Node.RoundRect -> RoundRectMediator()
                    is Node.Circle -> CircleMediator()
                    is Node.Text -> TextMediator()
                    is Node.Image -> ImageMediator()
                    is Node.Gif -> GifMediator()
                    is Node.Video -> VideoMediator()
                    is Node.Blank -> BlankMediator()
                }
            }
            is AudioNode -> AudioMediator()
        } as Mediator<RenderNode, View, RenderNode>
}
