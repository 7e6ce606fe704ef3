/*
 * Maps a solid-rectangle render node onto a KorGE SolidRect view. createView yields a zero-sized
 * selectable view. bindProperties copies the node's size and colour, then rebuilds the view's
 * filters from the node's shaders using the resources from ivResources.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.SolidRect
import com.soywiz.korge.view.filter.addFilter
import com.soywiz.korge.view.filter.filter
import io.invideo.shared.libs.graphics.renderer.resources.ivResources
import io.invideo.shared.libs.graphics.renderer.widgets.selection.DefaultSelectable
import io.invideo.shared.libs.graphics.renderer.widgets.selection.selectable
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class SolidRectMediator : VisualMediator<VisualNode.Leaf<Node.SolidRect>, SolidRect> {

    override fun createView(timeProvider: TimeProvider): SolidRect {
        return SolidRect(
            0.0,
            0.0
        ).apply {
            selectable = DefaultSelectable(this)
        }
    }

    override suspend fun bindProperties(renderNode: VisualNode.Leaf<Node.SolidRect>, view: SolidRect, bind: Bind) {
        with(renderNode.node) {
            view.width = size.width
            view.height = size.height
            view.color = color
        }
        // Filters are built fresh on each bind. If the list comes back empty, the view ends up
        // with no filter after the reset below.
        val filters = getShaderFilterList(renderNode.shaders,resources = ivResources())
        // Replace any previously applied filters with the node's shader filters
        view.filter = null
        filters.forEach {
            view.addFilter(it)
        }
    }

}
