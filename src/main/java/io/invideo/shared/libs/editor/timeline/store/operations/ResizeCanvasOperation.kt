/*
 * Resizes the canvas by mapping every clip from the current canvas size to the new one. It
 * captures the canvas info before any step changes it, resizes the base layer's container,
 * transforms clips in the visual layers and the base layer, and records the new size last.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import com.soywiz.korma.geom.Matrix

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.editor.timeline.store.operateOnTarget
import io.invideo.shared.libs.editor.timeline.store.actions.ResizeCanvasAction
import io.invideo.shared.libs.graphics.rendernode.ContainerSize

internal class ResizeCanvasOperation : TimelineOperation<ResizeCanvasAction> {

    /**
     * An unchanged size returns the same timeline without building any matrices.
     */
    override fun invoke(action: ResizeCanvasAction, timeline: Timeline): Timeline {
        if (action.newCanvasSize == timeline.canvasSizeInfo.currentSize)
            return timeline

        val canvasInfo = timeline.canvasSizeInfo
        // Both mappings start from the original size, so they share one reference frame. For
        // example, original 1000x1000 and current 500x500 gives scale 0.5, while a new size of
        // 2000x1000 gives scale 1 with a 500 x-offset.
        val initialTransform = Matrix().computeTransform(
            src = canvasInfo.originalSize.toKormaSize(),
            dest = canvasInfo.currentSize.toKormaSize()
        )
        val newTransform = Matrix().computeTransform(
            src = canvasInfo.originalSize.toKormaSize(),
            dest = action.newCanvasSize.toKormaSize()
        )
        // This combines the inverse of the current mapping with the new mapping, so clips laid out
        // for the current canvas move by the difference between the two.
        val relativeTransform = initialTransform.inverted() * newTransform


        return timeline
            .run {
                val updatedBaseLayer = getBaseLayerOrNull()?.let {
                    val baseLayer = it.copy(
                        backingNode = it.backingNode.copy(
                            containerSize = ContainerSize.Fixed(size = action.newCanvasSize)
                        )
                    )

                    // If the update returns null, the timeline is left as it was rather than lost.
                    update(baseLayer) ?: this
                } ?: this

                updatedBaseLayer
            }
            .run {
                // Base-layer clips are transformed too, not just visual layers.
                operateOnTarget(ActionTarget.VisualLayers) { clip ->
                    clip.applyTransformOnClip(relativeTransform)
                }.operateOnTarget(ActionTarget.BaseLayer) { clip ->
                    clip.applyTransformOnClip(relativeTransform)
                }
            }
            .copy(
                canvasSizeInfo = canvasInfo.copy(
                    currentSize = action.newCanvasSize
                )
            )
    }
}
