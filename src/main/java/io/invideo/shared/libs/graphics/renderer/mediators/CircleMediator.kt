/*
 * Maps a circle leaf render node onto a KorGE Circle view and its animations. createView makes a
 * view that can be selected, bindProperties copies radius and fill color from the node, and the
 * two animation methods build lists of Anim values for that view. The default list resets every
 * CircleProperty to its default, while createAnimations converts the node's own animations using
 * the current stage size.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.Circle
import io.invideo.shared.libs.graphics.renderer.mapper.AnimUpdateComponent.Anim
import io.invideo.shared.libs.graphics.renderer.mapper.AnimUpdateComponent.Loop
import io.invideo.shared.libs.graphics.renderer.mapper.toViewProperty
import io.invideo.shared.libs.graphics.renderer.mapper.v2
import io.invideo.shared.libs.graphics.renderer.mapper.withDefaultValue
import io.invideo.shared.libs.graphics.renderer.widgets.selection.DefaultSelectable
import io.invideo.shared.libs.graphics.renderer.widgets.selection.selectable
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode.Leaf
import io.invideo.shared.libs.graphics.rendernode.animation.CircleProperty

internal class CircleMediator : VisualMediator<Leaf<Node.Circle>, Circle> {
    override fun createView(timeProvider: TimeProvider): Circle =
        Circle().apply {
            // The DefaultSelectable wraps this same Circle instance.
            selectable = DefaultSelectable(this)
        }

    override suspend fun bindProperties(renderNode: Leaf<Node.Circle>, view: Circle, bind: suspend (node: VisualNode) -> Unit) {
        // A leaf has no children, so the bind callback is not used here.
        val node = renderNode.node

        view.apply {
            radius = node.radius
            fill = node.color
        }
    }

    override fun createDefaultAnimations(renderNode: Leaf<Node.Circle>, view: Circle): List<Anim<*>> =
        CircleProperty.values().map { property ->
            val vp = property.toViewProperty(view)
            // Produces one non-looping Anim per CircleProperty entry, so the list length always
            // equals the number of enum values.
            Anim(vp.withDefaultValue, Loop.NONE)
        }

    override fun createAnimations(renderNode: Leaf<Node.Circle>, view: Circle): List<Anim<*>> {
        val node = renderNode.node
        // If the view has no stage yet, the size falls back to 0.0 by 0.0, and every animation
        // below is built against that zero size.
        val size = Size(
            view.stage?.width ?: 0.0,
            view.stage?.height ?: 0.0
        )
        return node.animations.map { animation ->
            val vp = animation.property.toViewProperty(view)
            // Each node animation keeps its own loop setting, converted through toAnimLoop.
            Anim(animation.v2(vp, size), animation.loop.toAnimLoop())
        }
    }
}
