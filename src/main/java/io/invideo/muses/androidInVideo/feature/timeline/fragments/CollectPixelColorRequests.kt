/*
 * Collects the renderer's pixel color requests forever; the Nothing return means it ends only by
 * cancellation or exception.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import io.invideo.shared.libs.graphics.renderer.RendererSignals

internal suspend fun collectPixelColorRequests(
    rendererSignals: RendererSignals
): Nothing =
    rendererSignals.requestPixelColorFlow.collect(PixelColorRequestCollector)
