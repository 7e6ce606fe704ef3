/*
 * Maps blank leaf nodes to DummySizeView. createView makes an empty view, and bindProperties gives
 * that view the node's size.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import io.invideo.shared.libs.graphics.renderer.widgets.DummySizeView
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class BlankMediator : VisualMediator<VisualNode.Leaf<Node.Blank>, DummySizeView> {
    override fun createView(timeProvider: TimeProvider): DummySizeView {
        return DummySizeView()
    }

    /**
     * Each call overwrites the view's width and height with the node's current size. For example,
     * a 1920 by 1080 blank node sets width 1920 and height 1080.
     */
    override suspend fun bindProperties(
        renderNode: VisualNode.Leaf<Node.Blank>,
        view: DummySizeView,
        bind: Bind
    ) {
        with(view) {
            width = renderNode.node.size.width
            height = renderNode.node.size.height
        }
    }
}
