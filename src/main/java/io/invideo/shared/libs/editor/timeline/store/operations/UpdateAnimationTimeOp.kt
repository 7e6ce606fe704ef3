/*
 * Shrinks a clip's in and out animations so that together they fit within the clip's duration. The
 * overflow (in plus out minus clip length) is cut first from the side chosen by Params.isLeft, and
 * whatever is left is cut from the other side. An animation that would fall below the minimum
 * length is removed through RemoveAnimationOp instead of shortened. Each pass returns a new
 * Timeline plus the trim still owed, and the second pass consumes that remainder.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MINIMUM_ANIMATION_DURATION
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.extensions.getLayerContainingClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.extensions.animationInDuration
import io.invideo.shared.libs.editor.timeline.store.extensions.animationOutDuration
import io.invideo.shared.libs.editor.timeline.store.extensions.updateAnimationStart
import io.invideo.shared.libs.editor.timeline.store.tags.animationType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy
import kotlin.time.Duration
import kotlin.time.Duration.Companion.ZERO
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class UpdateAnimationTimeOp(
    internal val removeAnimationOp: RemoveAnimationOp,
) : IOperation<UpdateAnimationTimeOp.Params, Timeline> {

    /**
     * isLeft picks the side trimmed first: true takes from the IN animation first, false from the
     * OUT animation.
     */
    data class Params(
        val clipId: Identifier,
        val isLeft: Boolean,
    )

    override fun invoke(params: Params, data: Timeline): Timeline {
        return updateAnimation(params, data)
    }

    private fun updateAnimation(params: Params, timeline: Timeline): Timeline {
        // Throws IllegalArgumentException when no layer holds the clip. A clip whose node is not a
        // VisualNode leaves the timeline unchanged.
        val layer = requireNotNull(timeline.getLayerContainingClipOrNull(params.clipId))
        val clip = layer.getClip(params.clipId)
        val node = clip.renderNode as? VisualNode
            ?: return timeline
        val layerId = layer.id
        val clipId = clip.id
        // This is the overflow to remove, and it is zero or negative when the animations already
        // fit. Example: a 3s clip with a 2s in and a 2s out gives 1s. With isLeft true, the in
        // animation drops to 1s and the second pass receives zero.
        val newDuration =  (node.animationInDuration() + node.animationOutDuration()) - clip.duration
        // Trim the overflow from the edited side first, then whatever remains from the opposite side.
        val (remainingTimeline, newRemainingDuration) = updatedTimelineWithNewAnimationDuration(
            clipId,
            layerId,
            newDuration,
            timeline,
            params.isLeft
        )
        // When this pass handles the OUT side, it runs even with zero pending, because that path
        // still recomputes the out animation's start for the current clip duration.
        return updatedTimelineWithNewAnimationDuration(
            clipId,
            layerId,
            newRemainingDuration,
            remainingTimeline,
            !params.isLeft
        ).timeline
    }

    /**
     * Trims up to pendingTrim from one side's animation. Returns the updated timeline with the
     * trim still owed, which is never negative.
     */
    private fun updatedTimelineWithNewAnimationDuration(
        clipId: Identifier?,
        layerId: Identifier?,
        pendingTrim: Duration,
        timeline: Timeline,
        isLeft: Boolean,
    ): TimelineWithTrimDuration {
        if (clipId == null || pendingTrim <= ZERO) {
            var localTimeline = timeline
            // With nothing to trim, the IN side is left as is. The OUT side keeps its duration but
            // gets its start recomputed from the clip duration.
            if (!isLeft) {
                val clip = timeline.layers.first { it.id == layerId }
                    .let { layer -> clipId?.let { layer.getClip(it) } }
                val node = clip?.renderNode as? VisualNode
                    ?: throw IllegalArgumentException("Render node needs to be visual")
                localTimeline = timeline.updateNode(
                    newNode = node.updateAnimationStart(
                        clipDuration = clip.duration,
                        animationType = AnimationType.OUT,
                        updatedDuration = node.animationOutDuration()
                    )
                )
            }
            // A negative overflow, where the animations already fit, is reported as zero.
            return TimelineWithTrimDuration(localTimeline, maxOf(pendingTrim, ZERO))
        }
        timeline.layers.forEach { layer ->
            if (layer.id == layerId) {
                val clip = layer.getClip(clipId)
                val node = clip.renderNode as? VisualNode
                    ?: throw IllegalArgumentException("Render node needs to be visual")
                val duration = if (isLeft) {
                    node.animationInDuration()
                } else {
                    node.animationOutDuration()
                }
                // Only what this animation holds can be taken. For example, 1.5s pending against a
                // 0.5s animation trims 0.5s and passes 1s on.
                val trimDuration = minOf(pendingTrim, duration)
                val newAnimationDuration = duration.minus(trimDuration)
                val animationType = if (isLeft) {
                    AnimationType.IN
                } else {
                    AnimationType.OUT
                }

                // Animations shorter than 0.1 seconds are removed instead of shortened.
                return if (newAnimationDuration < MINIMUM_ANIMATION_DURATION.toDuration(DurationUnit.SECONDS)) {
                    // The removal works on the incoming timeline, so nothing else from this pass
                    // is applied.
                    val updatedTimeline = removeAnimationOp(
                        params = RemoveAnimationOp.Params(
                            clipId = clipId,
                            type = animationType
                        ),
                        data = timeline,
                    )
                        TimelineWithTrimDuration(updatedTimeline, pendingTrim - trimDuration)
                } else {
                    // The start is recomputed for the new duration before that duration is written
                    // into each animation of this type.
                    val space = node.updateAnimationStart(
                        clipDuration = clip.duration,
                        animationType = animationType,
                        updatedDuration = newAnimationDuration
                    ).updateAnimationDuration(
                        animationType = animationType,
                        animationDuration = newAnimationDuration
                    )
                    val updatedTimeline = timeline.updateNode(
                        newNode = space,
                    )
                    TimelineWithTrimDuration(updatedTimeline, pendingTrim - trimDuration)
                }
            }
        }
        // Reached only when no layer has layerId.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * The result of one trimming pass: the new timeline and the trim still left for the next pass.
     */
    private data class TimelineWithTrimDuration(
        val timeline: Timeline,
        val trimDuration: Duration
    )
}

/**
 * Returns a copy of the node in which every animation of the given type gets the new duration.
 * Animations of other types are kept unchanged.
 */
private fun VisualNode.updateAnimationDuration(
    animationType: AnimationType,
    animationDuration: Duration
): VisualNode {
    return copy(
        animations = animations.map { animation ->
            if (animation.animationType == animationType) {
                animation.copy(duration = animationDuration)
            } else {
                animation
            }
        }
    )
}
