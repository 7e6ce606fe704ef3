/*
 * Each function passes this RendererSignals to a single collector and returns only when that
 * collector returns. The node-click and property-update collectors also receive the fragment.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.libs.graphics.renderer.RendererSignals

/**
 * The three renderer signal collections TimelinePanelFragment starts, each in its own coroutine:
 * node clicks, pixel colour requests and node property updates.
 */
internal suspend fun RendererSignals.collectRenderSignals(fragment: TimelinePanelFragment) {
    collectRenderNodeClicks(fragment, this)
}

internal suspend fun RendererSignals.collectRenderSignalsOnStart() {
    collectPixelColorRequests(this)
}

internal suspend fun RendererSignals.collectRenderSignalsOnStop(fragment: TimelinePanelFragment) {
    collectRenderPropertyUpdates(fragment, this)
}
