/*
 * Splits one clip into two adjacent clips at a time measured from the clip's start, and returns
 * the new timeline plus info carrying the left half's id. invoke finds the layer that owns the
 * clip and cuts it with split. split keeps the original id on the left half, gives the right half
 * fresh ids, and re-times both halves' media through updateRenderNodeTimings. Base-media layers
 * are rebuilt with the delete and insert operations and then have transitions fixed. Every layer
 * type then has its in and out animations reconciled.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.Transition
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.addClip
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.extensions.updateChild
import io.invideo.shared.libs.editor.timeline.extensions.getRenderNode
import io.invideo.shared.libs.editor.timeline.extensions.updateNode
import io.invideo.shared.libs.editor.timeline.store.AnimationType
import io.invideo.shared.libs.editor.timeline.store.isBaseLayer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.SplitClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.extensions.animationInDuration
import io.invideo.shared.libs.editor.timeline.store.extensions.animationOutDuration
import io.invideo.shared.libs.editor.timeline.store.extensions.updateAnimationStart
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.editor.timeline.utils.containsElementExclusively
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.createCopyAssigningNewId
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import kotlin.time.Duration

class SplitClipTimelineOperation(
    private val deleteBaseMediaOp: DeleteBaseMediaOp,
    private val addBaseMediaAtIndexOp: AddBaseMediaAtIndexOp,
    private val updateRenderNodeTimeOp: UpdateRenderNodeTimeOp,
    private val updateTransitionOp: UpdateTransitionOp,
    private val updateAnimationTimeOp: UpdateAnimationTimeOp,
    private val removeAnimationOp: RemoveAnimationOp,
) : TimelineOperationWithInfo<SplitClipTimelineAction> {
    override fun invoke(
        action: SplitClipTimelineAction,
        timeline: Timeline,
    ): TimelineWithInfo {
        val splitTime = action.splitTime
        val clipId = action.clipId

        // Acts on the first layer holding the clip and returns from inside the loop, so falling
        // out of it means no layer has the id.
        for (layer in timeline.layers) {
            if (layer.clips.any { it.id == action.clipId }) {
                val i = layer.clips.indexOfFirst { it.id == action.clipId }
                // splitTime is relative to the clip's start, not the timeline; split throws
                // IllegalArgumentException when it is outside the allowed range.
                val (clip1, clip2) = layer.clips[i].split(splitTime)
                // clip1 keeps the original clip's id, so the reported id is the left half.
                val info = SplitClipTimelineAction.SplitClipInfo(clipId = clip1.id)
                return when (layer.layerType) {
                    LayerType.BASE_MEDIA -> {
                        // The original is deleted and both halves are inserted at i and i + 1, so
                        // they take its slot in order. Transitions are fixed before animations;
                        // that step calls single on the base layers, so it throws unless exactly
                        // one layer is a base layer.
                        TimelineWithInfo(
                            timeline =
                                timeline
                                    .let { deleteBaseMediaOp(DeleteBaseMediaOp.Params(clipId), it) }
                                    .let {
                                        addBaseMediaAtIndexOp(
                                            AddBaseMediaAtIndexOp.Params(clip1, i),
                                            it,
                                        )
                                    }
                                    .let {
                                        addBaseMediaAtIndexOp(
                                            AddBaseMediaAtIndexOp.Params(clip2, i + 1),
                                            it,
                                        )
                                    }
                                    .updateTransitionTime(splitTime, clip1, clip2)
                                    .updateAnimationTime(splitTime, clip1, clip2),
                            additionalInfo = info,
                        )
                    }

                    // The clip is replaced in place by clip1 and clip2 is inserted right after it;
                    // transitions are not touched on these layers.
                    LayerType.VISUAL, LayerType.AUDIO -> {
                        TimelineWithInfo(
                            timeline =
                                timeline
                                    .update(
                                        layer
                                            .update(clip1)
                                            .addClip(i + 1, clip2),
                                    )
                                    .updateAnimationTime(splitTime, clip1, clip2),
                            additionalInfo = info,
                        )
                    }
                }
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * clip1 still carries the original's transition, and every branch clears it, while clip2 keeps
     * it. A cut inside the previous clip's transition half over clip1's start shortens that
     * transition to twice clip1's length. A cut inside clip2's trailing transition half shortens
     * clip2's transition to twice clip2's length.
     */
    private fun Timeline.updateTransitionTime(
        splitTime: Duration,
        clip1: Clip,
        clip2: Clip,
    ): Timeline {
        // Example: clip1 starts at 10s and the cut is 1s in, so it lands at 11s. A 4s previous
        // transition gives a first range of 10s..12s, so that transition becomes 2s, whose half
        // equals clip1's 1s.
        val splitTimeGlobal = clip1.startTime + splitTime
        val baseLayer = layers.single { it.isBaseLayer }
        // When clip1 is at index 0 or is not found, the index is negative and getOrNull yields
        // null.
        val clipIndex1 = baseLayer.clips.indexOf(clip1) - 1
        val previousClip = baseLayer.clips.getOrNull(clipIndex1)
        val transition1Range =
            clip1.startTime..(clip1.startTime + previousClip?.transition.getHalfDuration())
        val transition2Range =
            (clip2.endTime - clip2.transition.getHalfDuration())..clip2.endTime
        // Both ranges are closed, so a cut exactly on a boundary counts as inside, and the first
        // range is tested first.
        return when (splitTimeGlobal) {
            in transition1Range ->
                requireNotNull(previousClip).let {
                    updateTransitionOp(
                        UpdateTransitionOp.Params(it.id, duration = clip1.duration * 2),
                        this,
                    )
                }
                    .updateChild(clip1.copy(transition = null))
            in transition2Range ->
                updateTransitionOp(
                    UpdateTransitionOp.Params(clip2.id, duration = clip2.duration * 2),
                    this,
                )
                    .updateChild(clip1.copy(transition = null))
            else -> updateChild(clip1.copy(transition = null))
        }
    }

    /**
     * Clips whose node is not visual come back unchanged. The durations are read from clip1's
     * node, which still holds the original clip's animations.
     */
    private fun Timeline.updateAnimationTime(
        splitTime: Duration,
        clip1: Clip,
        clip2: Clip,
    ): Timeline {
        val visualNode = clip1.renderNode as? VisualNode ?: return this
        val inAnimationDuration = visualNode.animationInDuration()
        val outAnimationDuration = visualNode.animationOutDuration()

        val splitTimeGlobal = clip1.startTime + splitTime
        // The in range covers the in-animation after clip1's start and the out range the
        // out-animation before clip2's end; if they overlap, the in branch wins.
        val inAnimationRange = clip1.startTime..(clip1.startTime + inAnimationDuration)
        val outAnimationRange = (clip2.endTime - outAnimationDuration)..clip2.endTime
        return when (splitTimeGlobal) {
            in inAnimationRange -> {
                // The cut is inside the in-animation: clip2 drops its copied IN animation, and
                // clip1's animation timing is adjusted with isLeft = false.
                val updatedTimeline =
                    removeAnimationOp(
                        RemoveAnimationOp.Params(clip2.id, AnimationType.IN),
                        this,
                    ).let {
                        updateAnimationTimeOp(
                            UpdateAnimationTimeOp.Params(
                                clip1.id,
                                isLeft = false,
                            ),
                            it,
                        )
                    }
                // The node is read back from the updated timeline because clip2.renderNode
                // predates the removal, and the cast throws if it is missing or not visual. Its
                // OUT start is then recomputed from clip2's own, shorter duration.
                val secondNode = updatedTimeline.getRenderNode(clip2.renderNode.id) as VisualNode
                updatedTimeline
                    .updateNode(
                        secondNode
                            .updateAnimationStart(
                                clipDuration = clip2.duration,
                                animationType = AnimationType.OUT,
                                updatedDuration = secondNode.animationOutDuration(),
                            ),
                    )
            }

            in outAnimationRange -> {
                // The cut is inside the out-animation: clip1 drops OUT and clip2's timing is
                // adjusted with isLeft = true; clip2's OUT start is not recomputed here.
                removeAnimationOp(
                    RemoveAnimationOp.Params(clip1.id, AnimationType.OUT),
                    this,
                ).let {
                    updateAnimationTimeOp(
                        UpdateAnimationTimeOp.Params(
                            clip2.id,
                            isLeft = true,
                        ),
                        it,
                    )
                }
            }

            else -> {
                // The cut lies between the animations: clip1 keeps only IN and clip2 only OUT,
                // whose start is recomputed for clip2's duration as in the first branch.
                val updatedTimeline =
                    removeAnimationOp(
                        RemoveAnimationOp.Params(clip1.id, AnimationType.OUT),
                        this,
                    ).let {
                        removeAnimationOp(
                            RemoveAnimationOp.Params(clip2.id, AnimationType.IN),
                            it,
                        )
                    }
                val secondNode = updatedTimeline.getRenderNode(clip2.renderNode.id) as VisualNode
                updatedTimeline
                    .updateNode(
                        secondNode
                            .updateAnimationStart(
                                clipDuration = clip2.duration,
                                animationType = AnimationType.OUT,
                                updatedDuration = secondNode.animationOutDuration(),
                            ),
                    )
            }
        }
    }

    /**
     * The left half keeps this clip's id and render node. The right half gets a new clip id and a
     * copy of the node with a new id, and covers the rest of the span. Example: start 5s, duration
     * 10s and split 4s give clip1 at 5s for 4s and clip2 at 9s for 6s.
     */
    private fun Clip.split(splitTime: Duration): Pair<Clip, Clip> {
        // require throws IllegalArgumentException with this message before anything is copied.
        require((Duration.ZERO..duration).containsElementExclusively(splitTime)) {
            "Split time should be between 0 and clip duration"
        }
        val clip1 = this.copy(duration = splitTime)
        val newRenderNode = clip1.renderNode.createCopyAssigningNewId()
        val clip1UpdatedRenderNodeTime = updateRenderNodeTimings(
            clip1,
            this.copy(
                id = Identifier.createNew(),
                renderNode = newRenderNode,
                startTime = clip1.endTime,
                duration = duration - clip1.duration,
            ),
        )
        return clip1UpdatedRenderNodeTime
    }

    /**
     * clip2StartTime holds the media offset of clip1's node, which is the original node. clip1
     * plays from that offset for its duration times its speed, and clip2 starts that much later.
     * Example: offset 2s, speed 2 and clip1 lasting 3s make clip1 play 6s of source from 2s, and
     * clip2 starts at 8s. Nodes with no offset are left as they are.
     */
    private fun updateRenderNodeTimings(clip1: Clip, clip2: Clip): Pair<Clip, Clip> {
        val clip2StartTime = clip1.renderNode.startTime()
        var clip1Updated = clip1
        var clip2Updated = clip2
        if (clip2StartTime != null) {
            // clip 1
            clip1Updated = clip1.copy(
                renderNode = updateRenderNodeTimeOp.invoke(
                    UpdateRenderNodeTimeOp.Params(
                        id = clip1.renderNode.id,
                        startTime = clip2StartTime,
                        playDuration = clip1.duration * clip1.renderNode.getRenderNodeSpeed().toDouble(),
                    ),
                    data = clip1.renderNode,
                ),
            )

            // clip 2
            clip2Updated = clip2.copy(
                renderNode = updateRenderNodeTimeOp.invoke(
                    UpdateRenderNodeTimeOp.Params(
                        id = clip2.renderNode.id,
                        startTime = clip2StartTime +
                            clip1.duration *
                            clip1.renderNode.getRenderNodeSpeed().toDouble(),
                        playDuration = clip2.duration *
                            clip2.renderNode.getRenderNodeSpeed().toDouble(),
                    ),
                    data = clip2.renderNode,
                ),
            )
        }
        return Pair(clip1Updated, clip2Updated)
    }

    /**
     * Audio and video leaves report their play start. Containers and every other leaf kind report
     * null, including Gif even though Gif has a speed.
     */
    private fun RenderNode.startTime(): Duration? {
        return when (this) {
            is AudioNode -> {
                playStartTime
            }

            is VisualNode.Container,
            is VisualNode.FilterContainer,
            is VisualNode.MaskContainer,
            -> {
                null
            }

            is VisualNode.Leaf<*> -> {
                when (node) {
                    is Node.Circle,
                    is Node.Image,
                    is Node.RoundRect,
                    is Node.SolidRect,
                    is Node.Text,
                    is Node.Gif,
                    is Node.Blank,
                    -> null

                    is Node.Video -> (node as Node.Video).playStartTime
                }
            }
        }
    }

    /**
     * Gives the rate that turns timeline time into source time. It returns the audio speed, the
     * base leaf's speed for Gif and Video, and 1 for other visual nodes or when there is no base
     * leaf.
     */
    private fun RenderNode.getRenderNodeSpeed(): Float {
        return when (this) {
            is AudioNode -> {
                speed
            }

            is VisualNode -> {
                return when (val baseNode = getBaseLeafNode()?.node) {
                    is Node.Gif -> baseNode.speed
                    is Node.Video -> baseNode.speed
                    else -> 1f
                }
            }
        }
    }
}

