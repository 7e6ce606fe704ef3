/*
 * Sends renderer property updates to a new collector bound to the fragment, suspending until
 * cancelled or failed.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.libs.graphics.renderer.RendererSignals

internal suspend fun collectRenderPropertyUpdates(
    fragment: TimelinePanelFragment,
    rendererSignals: RendererSignals
): Nothing = rendererSignals.renderNodePropertyUpdateFlow.collect(RenderPropertyUpdateCollector(fragment))
