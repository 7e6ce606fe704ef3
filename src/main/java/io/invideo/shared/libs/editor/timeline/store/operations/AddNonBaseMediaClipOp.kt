/*
 * Inserts a non-base-media clip into the first existing layer of the requested type that has a
 * free gap for it. If no such layer exists, it appends a new layer holding just that clip. The gap
 * search itself is delegated to AddClipToLayerOp.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.addLayer
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType

class AddNonBaseMediaClipOp(
    private val addClipToLayerOp: AddClipToLayerOp,
) : IOperation<AddNonBaseMediaClipOp.Params, Timeline> {

    data class Params(
        val type: LayerType,
        val clip: Clip,
    )

    override fun invoke(params: Params, data: Timeline): Timeline {
        /**
         * Base media is rejected with IllegalArgumentException before any layer is searched.
         */
        when (params.type) {
            LayerType.BASE_MEDIA -> {
                throw IllegalArgumentException("Expected non base media, received incorrect layer type ${params.type}")
            }
            else -> {
                // No-op, expected behaviour
            }
        }

        val layers = data.layers.filter {
            it.layerType == params.type
        }
        val addClipToLayerOpParams = AddClipToLayerOp.Params(clip = params.clip)

        /**
         * Layers are tried in timeline order. AddClipToLayerOp returns the same instance when
         * nothing fits, so reference inequality means the clip was placed.
         */
        for (layer in layers) {
            val updatedLayer = addClipToLayerOp(addClipToLayerOpParams, layer)
            if (updatedLayer !== layer) {
                return data.update(updatedLayer)
            }
        }

        return data.addLayer(createLayer(layerType = params.type, clips = listOf(params.clip)))
    }
}
