/*
 * Builds a fresh timeline from a list of base media by running the add-base-media operation once
 * against an empty timeline. No reducer, store or undo history is involved; the operation is
 * constructed directly with hanging layers disallowed and auto-transform on.
 */
package io.invideo.shared.libs.editor.timeline.store

import io.invideo.shared.libs.editor.timeline.CanvasSizeInfo
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.operations.AddBaseMediaAtIndexOp
import io.invideo.shared.libs.editor.timeline.store.operations.AddBaseMediaTimelineOperation
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Size

import kotlin.time.Duration

class TimelineFactory {
    fun create(
        mediaList: List<AddBaseMediaTimelineAction.Media>,
        canvasSize: Size
    ): Timeline {
        val addAction = AddBaseMediaTimelineAction(
            mediaList = mediaList,
            seekerTime = Duration.ZERO
        )

        val operation = AddBaseMediaTimelineOperation(
            addBaseMediaAtIndexOp = AddBaseMediaAtIndexOp(),
            config = TimelineOperationConfig(
                allowHangingLayers = false,
                autoTransform = true
            )
        )

        // The starting timeline gets a newly generated id, no layers and the given canvas size;
        // only the resulting timeline is kept and any other part of the result is dropped.
        return operation.invoke(
            action = addAction,
            timeline = Timeline(
                id = Identifier.createNew(),
                layers = emptyList(),
                canvasSizeInfo = CanvasSizeInfo(
                    originalSize = canvasSize
                )
            )
        ).timeline
    }
}
