/*
 * Declares a factory that builds the highlight view for a selectable item and hands it the gesture
 * listener.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korge.view.View

interface HighlightViewBuilder {
    fun buildHighlightView(gestureStateListener: GestureStateListener): View
}
