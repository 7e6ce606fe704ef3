/*
 * Moves or resizes one clip on its layer. A base-media clip is deleted and then re-added at the
 * same index with the new duration, so its placement is left to those two operations. A visual or
 * audio clip is clamped between its neighbours: its start can't precede the previous clip's end,
 * and its duration can't reach past the next clip's start. For the last clip, the limit is the
 * base media's end unless hanging layers are allowed.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.updateChild
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.baseMediaDuration
import io.invideo.shared.libs.editor.timeline.store.TimelineOperationConfig
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import kotlin.time.Duration
import kotlin.time.Duration.Companion.INFINITE
import kotlin.time.Duration.Companion.ZERO

class UpdateClipTimeOp(
    private val deleteBaseMediaOp: DeleteBaseMediaOp,
    private val addBaseMediaAtIndexOp: AddBaseMediaAtIndexOp,
    private val config: TimelineOperationConfig,
) : IOperation<UpdateClipTimeOp.Params, Timeline> {

    /**
     * clipIndex indexes params.layer.clips, which is taken from params rather than looked up in
     * the timeline.
     */
    data class Params(
        val clipIndex: Int,
        val layer: Layer,
        val startTime: Duration,
        val duration: Duration,
    )

    override fun invoke(params: Params, data: Timeline): Timeline {
        val clipIndex = params.clipIndex
        val layer = params.layer
        val clip = layer.clips[clipIndex]

        return when (layer.layerType) {
            // The requested startTime is not used on this path. Deleting before re-adding keeps
            // the clip from appearing twice.
            LayerType.BASE_MEDIA -> data
                .let { deleteBaseMediaOp(DeleteBaseMediaOp.Params(clip.id), it) }
                .let {
                    addBaseMediaAtIndexOp(
                        AddBaseMediaAtIndexOp.Params(
                            clip.copy(duration = params.duration),
                            clipIndex
                        ), it
                    )
                }
            LayerType.VISUAL, LayerType.AUDIO -> {
                val previousClipEndTime =
                    layer.clips.getOrNull(clipIndex - 1)?.endTime ?: ZERO
                // With hanging layers allowed, the last clip has no end limit.
                val layerEndLimit = if (config.allowHangingLayers) INFINITE else data.baseMediaDuration()
                val nextClipStartTime =
                    layer.clips.getOrNull(clipIndex + 1)?.startTime ?: layerEndLimit
                // Example: the previous clip ends at 2s and the next starts at 5s. A request to
                // start at 1s for 5s gives a start of 2s and 3s of space, so the duration is
                // clamped to 3s.
                val adjustedStartTime = params.startTime.coerceAtLeast(previousClipEndTime)
                val alloacatedSpace = nextClipStartTime - adjustedStartTime
                data.updateChild(
                    clip.copy(
                        startTime = adjustedStartTime,
                        duration = params.duration.coerceAtMost(alloacatedSpace)
                    )
                )
            }
        }
    }
}
