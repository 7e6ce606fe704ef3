/*
 * Changes a clip's playback speed: it finds the layer that holds the clip and checks the requested
 * speed against the allowed range. It then rewrites the render node's speed through an injected op
 * and recomputes timing in a fixed order. Clip time comes first, then transitions (only on the
 * base-media layer), then animations, and each op receives the timeline produced by the previous
 * one. The clip and layer are rebuilt with copy rather than changed in place.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MAXIMUM_SPEED
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MINIMUM_SPEED
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.actions.ChangeSpeedTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

class ChangeSpeedTimelineOperation(
    private val updateRenderNodeSpeedOp: UpdateRenderNodeSpeedOp,
    private val updateClipTimeOp: UpdateClipTimeOp,
    private val updateTransitionTimeOp: UpdateTransitionTimeOp,
    private val updateAnimationTimeOp: UpdateAnimationTimeOp,
) : TimelineOperation<ChangeSpeedTimelineAction> {

    override fun invoke(action: ChangeSpeedTimelineAction, timeline: Timeline): Timeline {
        // first throws NoSuchElementException when no layer holds the clip id, so an unknown id
        // fails before the speed is even checked.
        val layer = timeline.layers.first { layer ->
            layer.clips.any { it.id == action.clipId }
        }
        val index = layer.clips.indexOfFirst { it.id == action.clipId }
        val clip = layer.clips[index]
        val renderNode = clip.renderNode

        // The range is inclusive; a speed outside it throws a timeline error carrying the original
        // render node and both bounds, before anything is rebuilt.
        if (action.speed !in MINIMUM_SPEED..MAXIMUM_SPEED) {
            throw TimelineErrorException(
                ChangeSpeedTimelineAction.Error.InvalidSpeed(
                    renderNode,
                    MINIMUM_SPEED,
                    MAXIMUM_SPEED
                )
            )
        }

        // The duration to scale is the unscaled play duration; for visual nodes it is read from
        // the base leaf node, which must be a video or a gif or the call throws.
        val playDuration = when (renderNode) {
            is AudioNode -> renderNode.playDuration

            is VisualNode -> {
                // A visual node without a base leaf leaves the timeline unchanged.
                val baseNode = renderNode.getBaseLeafNode()?.node ?: return timeline
                when (baseNode) {
                    is Node.Video -> baseNode.playDuration
                    is Node.Gif -> baseNode.playDuration
                    else -> throw UnsupportedOperationException("Cannot set speed for the $baseNode")
                }
            }
        }

        val newClip = clip.copy(
            renderNode = updateRenderNodeSpeedOp(
                UpdateRenderNodeSpeedOp.Params(speed = action.speed),
                renderNode
            ),
        )
        val newClips = layer.clips.toMutableList()
        newClips[index] = newClip
        val newLayer = layer.copy(clips = newClips)

        // The new length is play duration divided by speed while the start time is kept, e.g. 10 s
        // at speed 2 becomes 5 s, and 10 s at speed 0.5 becomes 20 s.
        return updateClipTimeOp(
            UpdateClipTimeOp.Params(
                clipIndex = index,
                layer = newLayer,
                startTime = newClip.startTime,
                duration = playDuration / action.speed.toDouble(),
            ),
            timeline,
        ).let { nextTimeline ->
            val nextLayer = nextTimeline.layers.first { it.id == newLayer.id }
            // The layer type comes from the original layer. nextLayer is looked up again by id
            // because updateClipTimeOp returns a new timeline, and its clip at the same index
            // supplies the id for the animation update.
            when (layer.layerType) {
                LayerType.BASE_MEDIA -> {
                    updateTransitionTimeOp(
                        UpdateTransitionTimeOp.Params(clipIndex = index, nextLayer),
                        nextTimeline,
                    )
                }

                else -> nextTimeline
            }.let { newTimeline ->
                updateAnimationTimeOp(
                    UpdateAnimationTimeOp.Params(
                        clipId = nextLayer.clips[index].id,
                        isLeft = false,
                    ),
                    newTimeline,
                )
            }
        }
    }
}
