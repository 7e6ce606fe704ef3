/*
 * Shrinks the transitions around a base-media clip so their halves fit inside the clip's duration,
 * and drops any transition pushed below the minimum length. The excess to remove is taken first
 * from one transition and the rest from the other, with leftEnd choosing the order. The timeline
 * returned by the first step feeds the second. The edits themselves are delegated to the injected
 * RemoveTransitionOp and UpdateTransitionOp.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MINIMUM_TRANSITION_DURATION
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class UpdateTransitionTimeOp(
    val removeTransitionOp: RemoveTransitionOp,
    val updateTransitionOp: UpdateTransitionOp
) : IOperation<UpdateTransitionTimeOp.Params, Timeline> {
    data class Params(
        val clipIndex: Int,
        val layer: Layer,
        val leftEnd: Boolean = false
    )

    override fun invoke(
        params: Params,
        data: Timeline,
    ): Timeline {
        /**
         * The when must cover every LayerType; visual and audio layers throw
         * IllegalArgumentException instead of returning the timeline unchanged.
         */
        return when (params.layer.layerType) {
            LayerType.BASE_MEDIA -> {
                updateTransitionTimeOnBaseMedia(params, data)
            }

            LayerType.VISUAL,
            LayerType.AUDIO -> throw IllegalArgumentException(
                "Cannot support transition for ${params.layer::class}"
            )
        }
    }

    private fun updateTransitionTimeOnBaseMedia(
        params: Params,
        timeline: Timeline,
    ): Timeline {
        val clipIndex = params.clipIndex
        val layer = params.layer
        // Throws if clipIndex is out of range or the item there is not a Clip.
        val clip = layer.clips[clipIndex] as Clip
        val layerId = layer.id
        val clipId = clip.id
        // Holds the id of the clip at clipIndex - 1; at index 0 it is null, which turns that
        // side's trim step into a no-op.
        val nextClipId = layer.clips.getOrNull(clipIndex - 1)?.id

        // Example: halves of 2s and 1s on a 2.5s clip give a 0.5s trim; a zero or negative result
        // means the transitions already fit and nothing changes.
        val trimDuration =
            clip.transition.getHalfDuration() + (layer.clips.getOrNull(clipIndex - 1)?.transition.getHalfDuration()) - clip.duration

        updatedTimelineWithNewTransitionDuration(
            clipId = if (params.leftEnd) nextClipId else clipId,
            layerId = layerId,
            pendingTrim = trimDuration,
            timeline = timeline
        ).let {
            // pendingTrim here is whatever the first transition could not absorb.
            val (timelineAfterFirstTrim, pendingTrim) = it
            return updatedTimelineWithNewTransitionDuration(
                clipId = if (params.leftEnd) clipId else nextClipId,
                layerId = layerId,
                pendingTrim = pendingTrim,
                timeline = timelineAfterFirstTrim
            ).first
        }
    }

    private fun updatedTimelineWithNewTransitionDuration(
        clipId: Identifier?,
        layerId: Identifier,
        pendingTrim: Duration,
        timeline: Timeline,
    ): Pair<Timeline, Duration> {
        // With no clip or no positive trim, the timeline is returned untouched; a positive trim
        // passes on as is and a negative one is clamped to zero.
        if (clipId != null && pendingTrim > Duration.ZERO) {
            // Looked up again in the given timeline because the first step may have replaced it;
            // first throws if no layer has this id.
            val layer = timeline.layers.first { it.id == layerId }

            val clip = layer.getClip(clipId)
            // A transition can give up at most its own half: 3s pending against a 2s half trims 2s
            // and leaves 1s for the other side.
            val operatingTrim = pendingTrim.coerceAtMost(clip.transition.getHalfDuration())

            // The new full length is twice the remaining half, so a 2s half trimmed by 0.5s
            // becomes a 3s transition.
            val endTime = (clip.transition.getHalfDuration() - operatingTrim) * 2

            val updatedTimeline = if (endTime < MINIMUM_TRANSITION_DURATION.toDuration(DurationUnit.SECONDS)) {
                removeTransitionOp(RemoveTransitionOp.Params(clipId = clip.id), timeline)
            } else {
                updateTransitionOp(
                    UpdateTransitionOp.Params(
                        clip.id,
                        endTime,
                    ),
                    timeline,
                )
            }
            return Pair(updatedTimeline, pendingTrim - operatingTrim)
        }
        return Pair(timeline, pendingTrim.coerceAtLeast(Duration.ZERO))
    }
}
