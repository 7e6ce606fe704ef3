/*
 * Builds a HighlightView for the wrapped view and hands it the listener that is told when gestures
 * complete.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korge.view.View

internal class DefaultHighlightViewBuilder(private val view: View) : HighlightViewBuilder {
    override fun buildHighlightView(gestureStateListener: GestureStateListener): View {
        return HighlightView(view, gestureStateListener)
    }
}
