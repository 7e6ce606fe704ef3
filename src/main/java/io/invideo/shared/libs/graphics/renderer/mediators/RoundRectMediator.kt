/*
 * Maps a rounded-rectangle render node onto a KorGE RoundRect view. createView makes an empty,
 * zero-sized, selectable view. bindProperties then copies the node's size, colour and corner
 * radius onto it, so the view has real geometry only after a bind.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.RoundRect
import io.invideo.shared.libs.graphics.renderer.widgets.selection.DefaultSelectable
import io.invideo.shared.libs.graphics.renderer.widgets.selection.selectable
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class RoundRectMediator : VisualMediator<VisualNode.Leaf<Node.RoundRect>, RoundRect> {

    override fun createView(timeProvider: TimeProvider): RoundRect {
        return RoundRect(
            0.0,
            0.0,
            0.0,
            0.0,
        ).apply {
            selectable = DefaultSelectable(this)
        }
    }

    override suspend fun bindProperties(renderNode: VisualNode.Leaf<Node.RoundRect>, view: RoundRect, bind: Bind) {
        with(renderNode.node) {
            view.width = size.width
            view.height = size.height
            view.fill = color
            // One radius drives both rx and ry, so the corners are circular, never elliptical.
            view.rx = radius
            view.ry = radius
        }
    }

}
