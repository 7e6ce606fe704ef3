/*
 * Wraps a mask container node in a masked view: the view starts empty and selectable, its mask and
 * one child are built from the node's two parts, and binding passes both parts onward.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korge.view.MaskedView
import com.soywiz.korge.view.View

import io.invideo.shared.libs.graphics.renderer.widgets.selection.DefaultSelectable
import io.invideo.shared.libs.graphics.renderer.widgets.selection.selectable
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class MaskMediator : VisualMediator<VisualNode.MaskContainer, MaskedView> {
    override fun createView(timeProvider: TimeProvider): MaskedView = MaskedView().also { it.selectable = DefaultSelectable(it) }
    override fun createChildViews(renderNode: VisualNode.MaskContainer, view: MaskedView, createNode: (VisualNode) -> View) {
        // Clearing first means a rebuild replaces the old child instead of adding a second one.
        view.removeChildren()
        view.mask = createNode(renderNode.mask)
        view.addChild(createNode(renderNode.child))
    }

    override suspend fun bindProperties(
        renderNode: VisualNode.MaskContainer,
        view: MaskedView,
        bind: Bind
    ) {
        bind(renderNode.mask)
        bind(renderNode.child)
    }
}
