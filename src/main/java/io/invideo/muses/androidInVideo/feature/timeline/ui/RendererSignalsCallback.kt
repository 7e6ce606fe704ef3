/*
 * Forwards the renderer signals, once the renderer provides them, to the view manager's
 * glViewRenderSignalsInitiated handler.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import io.invideo.shared.libs.graphics.renderer.RendererSignals

internal class RendererSignalsCallback(private val viewManager: TimelineViewManager) : (RendererSignals) -> Unit {
    override fun invoke(rendererSignals: RendererSignals) {
        viewManager.glViewRenderSignalsInitiated(rendererSignals)
    }
}
