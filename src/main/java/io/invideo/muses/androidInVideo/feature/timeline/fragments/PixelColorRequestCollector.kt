/*
 * Singleton collector that receives nullable strings from the pixel color request flow.
 */
package io.invideo.muses.androidInVideo.feature.timeline.fragments

import kotlinx.coroutines.flow.FlowCollector

internal object PixelColorRequestCollector : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        //todo unimplemented
    }

}
