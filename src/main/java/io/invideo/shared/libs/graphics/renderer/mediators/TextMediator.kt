/*
 * Maps a text render node onto an IVContainer that wraps an IVText. bindProperties relies on
 * createView having set that content, since it casts ivContent back to IVText. Binding loads the
 * font, copies the text, style, shadow and stroke, refreshes the text view, then updates the
 * container.
 */
package io.invideo.shared.libs.graphics.renderer.mediators

import com.soywiz.klock.TimeProvider
import com.soywiz.korim.color.Colors
import com.soywiz.korma.geom.degrees
import io.invideo.shared.libs.graphics.renderer.resources.ivResources
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import io.invideo.shared.libs.graphics.renderer.widgets.IVText
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode

class TextMediator : VisualMediator<VisualNode.Leaf<Node.Text>, IVContainer> {

    override fun createView(timeProvider: TimeProvider): IVContainer {
        return IVContainer().apply {
            ivContent = IVText()
        }
    }

    override suspend fun bindProperties(renderNode: VisualNode.Leaf<Node.Text>, view: IVContainer, bind: Bind) {
        // The `as` cast throws ClassCastException if ivContent has been replaced by a view that is
        // not an IVText.
        val textView = view.ivContent as IVText

        with(renderNode.node) {
            // Passing true starts a background preload of the font resource before get() fetches
            // the font.
            textView.font = updateResources(ivResources(), true).get()
            textView.text = text
            textView.textSize = fontProperties.textSize
            textView.color = color
            textView.textAlignment = alignment
            // A missing shadow falls back to black with zero angle, blur and distance. A missing
            // stroke likewise gives black with size 0.
            textView.dropShadowColor = shadow?.color ?: Colors.BLACK
            textView.dropShadowAngle = shadow?.angle?.degrees ?: 0.0.degrees
            textView.dropShadowBlur = shadow?.blur ?: 0.0
            textView.dropShadowDistance = shadow?.distance ?: 0.0
            textView.strokeColor = stroke?.color ?: Colors.BLACK
            textView.strokeSize = stroke?.size ?: 0.0
            textView.updateContentsIfRequired()
        }
        view.updateProps()
    }


}
