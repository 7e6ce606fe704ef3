/*
 * Makes a view selectable by creating a DefaultClickNotifier and a DefaultHighlightViewBuilder,
 * both bound to the same view, when the object is constructed.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korge.view.View

internal class DefaultSelectable(private val view: View) : Selectable {
    override val clickNotifier: ClickNotifier = DefaultClickNotifier(view)
    override val highlightViewBuilder: HighlightViewBuilder = DefaultHighlightViewBuilder(view)
}
