/*
 * Sends renderer node clicks to a new click collector bound to the fragment, suspending until
 * cancelled or failed.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.libs.graphics.renderer.RendererSignals

internal suspend fun collectRenderNodeClicks(
    fragment: TimelinePanelFragment,
    rendererSignals: RendererSignals
): Nothing = rendererSignals.renderNodeClickedFlow.collect(RenderNodeClickCollector(fragment))
