/*
 * Deletes a clip by id from the first layer that contains it, and removes the whole layer instead
 * when that clip was its only one.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.removeClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.removeLayerOrNull
import io.invideo.shared.libs.graphics.rendernode.Identifier

class DeleteClipOp : IOperation<DeleteClipOp.Params, Timeline> {
    override fun invoke(params: Params, data: Timeline): Timeline {
        // Throws NoSuchElementException when no layer holds the id.
        val layer = data.layers.first { layer ->
            layer.clips.any { it.id == params.clipId }
        }
        // If the chosen removal yields null, the elvis falls back to returning the unchanged
        // timeline.
        val newLayer = layer.removeClipOrNull(params.clipId)
        // Remove the layer if the new layer is empty
        return if (newLayer != null && newLayer.clips.isEmpty()) {
            data.removeLayerOrNull(newLayer.id)
        } else {
            data.removeClipOrNull(params.clipId)
        } ?: data
    }

    data class Params(
        val clipId: Identifier,
    )
}
