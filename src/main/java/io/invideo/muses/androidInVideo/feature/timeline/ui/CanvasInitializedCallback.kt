/*
 * Called with the ready KorGE views; marks the GL view as initialized, then sets up the canvas
 * with the timeline.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import com.soywiz.korge.view.Views

internal class CanvasInitializedCallback(private val viewManager: TimelineViewManager) : (Views) -> Unit {
    override fun invoke(views: Views) {
        viewManager.binding.glView.onInitialized()
        viewManager.initCanvasWithTimeline()
    }
}
