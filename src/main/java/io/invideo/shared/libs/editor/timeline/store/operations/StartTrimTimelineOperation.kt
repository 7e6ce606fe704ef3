/*
 * Expands a clip toward the full extent of its source media when a trim starts. invoke finds the
 * clip and its layer, then branches on the layer type. On the base-media layer the clip is reset
 * to start at zero, and a video's play range is widened to its whole source. On visual and audio
 * layers the selected handle extends one edge by as much unused media as exists, capped by the
 * neighbouring clip or a timeline limit. UpdateClipTimeOp applies the clip timing first, and the
 * render node's play window is then shifted by the same extension, converted to source time via
 * speed.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.extensions.getClip
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.updateChild
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TimelineOperationConfig
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.editor.timeline.store.actions.StartTrimTimelineAction
import io.invideo.shared.libs.editor.timeline.store.baseMediaDuration
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import kotlin.time.Duration

class StartTrimTimelineOperation(
    private val updateClipTimeOp: UpdateClipTimeOp,
    private val updateRenderNodeTimeOp: UpdateRenderNodeTimeOp,
    private val config: TimelineOperationConfig,
) : TimelineOperation<StartTrimTimelineAction> {

    override fun invoke(action: StartTrimTimelineAction, timeline: Timeline): Timeline {
        // An unknown clip id leaves the timeline unchanged rather than failing.
        val clip = timeline.getClipOrNull(action.clipId) ?: return timeline
        // first throws if no layer holds the clip, so this lookup relies on the clip having been
        // found above.
        val layer = timeline.layers.first { layer -> layer.clips.any { it.id == action.clipId } }

        // The index is used to reach the previous and next clips, which bound how far each edge
        // may move.
        val clipIndex = layer.clips.indexOf(clip)
        // The selected handle is only consulted for visual and audio layers; base media always
        // expands at both ends.
        return when (layer.layerType) {
            LayerType.BASE_MEDIA -> trimBaseMedia(timeline, layer, clip)
            LayerType.VISUAL, LayerType.AUDIO -> {
                when (action.selectedHandle) {
                    TrimHandle.LEFT -> trimNonBaseMediaLeft(timeline, layer, clipIndex)
                    TrimHandle.RIGHT -> trimNonBaseMediaRight(timeline, layer, clipIndex)
                }
            }
        }
    }

    private fun trimBaseMedia(timeline: Timeline, baseMediaLayer: Layer, clip: Clip): Timeline {
        val updatedBaseMediaClip = when (val renderNode = clip.renderNode) {
            is AudioNode -> {
                throw IllegalArgumentException("Base layer cannot contain audio clip")
            }
            is VisualNode -> {
                // A missing base leaf node falls through to the elvis branch below, which gives
                // the clip an infinite duration.
                renderNode.getBaseLeafNode()?.node?.let { baseNode ->
                    when (baseNode) {
                        is Node.Blank -> {
                            // Blank nodes keep their duration and only move to zero.
                            clip.copy(startTime = Duration.ZERO)
                        }
                        is Node.Video -> {
                            // The timeline duration is the source length divided by speed; for
                            // example, a 20s source at speed 2 gives 10s, while the play range
                            // spans the whole 20s of source.
                            clip.copy(
                                startTime = Duration.ZERO,
                                duration = (baseNode.sourceDuration / baseNode.speed.toDouble()),
                                renderNode = updateRenderNodeTimeOp.invoke(
                                    params = UpdateRenderNodeTimeOp.Params(
                                        id = renderNode.id,
                                        startTime = Duration.ZERO,
                                        playDuration = baseNode.sourceDuration
                                    ),
                                    data = renderNode
                                )
                            )
                        }
                        is Node.Gif, is Node.Image -> {
                            clip.copy(startTime = Duration.ZERO)
                        }
                        is Node.Circle, is Node.RoundRect, is Node.Text, is Node.SolidRect -> {
                            throw IllegalArgumentException("Base layer cannot contain ${baseNode::class}")
                        }
                    }
                } ?: clip.copy(startTime = Duration.ZERO, duration = Duration.INFINITE)
            }
        }
        // The result holds only this layer, and that layer holds only the updated clip, so any
        // other layers and clips are dropped.
        return timeline.copy(
            layers = listOf(
                baseMediaLayer.copy(clips = listOf(updatedBaseMediaClip))
            )
        )
    }

    private fun trimNonBaseMediaRight(timeline: Timeline, layer: Layer, clipIndex: Int): Timeline {
        val clip = layer.clips[clipIndex]

        // Unless hanging layers are allowed, the end may not move past the base media's end.
        val rightLimit = if (config.allowHangingLayers) {
            Duration.INFINITE
        } else {
            timeline.baseMediaDuration()
        }
        val nextClip = layer.clips.getOrNull(clipIndex + 1)
        // The next clip's start caps the extension; the last clip in the layer is capped by
        // rightLimit instead.
        val maxNewClipEndTime = nextClip?.startTime ?: rightLimit

        var rightExtend = clip.renderNode.getAvailableTrailingTime()
        // For example, if the clip ends at 8s, the next clip starts at 10s and 5s of media remain,
        // the extension is 2s.
        rightExtend = minOf(rightExtend, maxNewClipEndTime - clip.endTime)

        // The start stays fixed and only the duration grows.
        val updatedTimeline = updateClipTimeOp.invoke(
            params = UpdateClipTimeOp.Params(
                clipIndex = clipIndex,
                layer = layer,
                startTime = clip.startTime,
                duration = clip.duration + rightExtend
            ),
            data = timeline
        )

        // The clip is read back from the updated timeline so the render node change builds on
        // whatever UpdateClipTimeOp produced.
        val updatedClip = updatedTimeline.getClip(clip.id)
        val updatedRenderTree = updateRenderNodeEndTime(
            renderNode = updatedClip.renderNode,
            trailingTime = rightExtend
        )

        return updatedTimeline.updateChild(
            updatedClip.copy(renderNode = updatedRenderTree)
        )
    }

    private fun trimNonBaseMediaLeft(timeline: Timeline, layer: Layer, clipIndex: Int): Timeline {
        val clip = layer.clips[clipIndex]

        // The previous clip's end, or zero for the first clip, is the earliest allowed start.
        val leftLimit = if (clipIndex > 0) {
            layer.clips[clipIndex - 1].endTime
        } else {
            Duration.ZERO
        }

        var leftExtend = clip.renderNode.getAvailableLeadTime()

        // For example, a clip starting at 6s after a clip ending at 4s, with 3s of lead media,
        // extends by 2s.
        leftExtend = minOf(leftExtend, clip.startTime - leftLimit)

        val updatedStartTime = clip.startTime - leftExtend
        // The duration is derived from the old end, so the right edge stays where it was.
        val updatedDuration = clip.endTime - updatedStartTime

        val updatedTimeline = updateClipTimeOp.invoke(
            params = UpdateClipTimeOp.Params(
                clipIndex = clipIndex,
                layer = layer,
                startTime = updatedStartTime,
                duration = updatedDuration
            ),
            data = timeline
        )

        val updatedClip = updatedTimeline.getClip(clip.id)
        val updatedRenderNode = updateRenderNodeStartTime(
            renderNode = updatedClip.renderNode,
            leadTime = leftExtend
        )

        return updatedTimeline.updateChild(
            updatedClip.copy(renderNode = updatedRenderNode)
        )
    }

    /**
     * The unused media before the play start is converted to timeline time; for example, a
     * playStartTime of 4s at speed 2 gives 2s. Non-video visuals are unbounded, so only neighbours
     * limit them.
     */
    private fun RenderNode.getAvailableLeadTime(): Duration {
        return when (this) {
            is AudioNode -> playStartTime / speed.toDouble()
            is VisualNode -> {
                val baseNode = getBaseLeafNode()?.node
                (baseNode as? Node.Video)?.let { videoNode ->
                    videoNode.playStartTime / videoNode.speed.toDouble()
                } ?: Duration.INFINITE
            }
        }
    }

    /**
     * Source left after the play end, in timeline time; for example, source 30s, start 5s and
     * duration 10s at speed 1.5 gives 15s / 1.5 = 10s.
     */
    private fun RenderNode.getAvailableTrailingTime(): Duration {
        return when (this) {
            is AudioNode -> (sourceDuration - (playStartTime + playDuration)) / speed.toDouble()
            is VisualNode -> {
                val baseNode = getBaseLeafNode()?.node
                (baseNode as? Node.Video)?.let { videoNode ->
                    (videoNode.sourceDuration - (videoNode.playStartTime + videoNode.playDuration)) / videoNode.speed.toDouble()
                } ?: Duration.INFINITE
            }
        }
    }

    /**
     * Moving the play start back and lengthening the duration by the same amount keeps the play
     * end fixed.
     */
    private fun updateRenderNodeStartTime(
        renderNode: RenderNode,
        leadTime: Duration,
    ): RenderNode {
        return updateRenderNodePlayTime(renderNode, leadTime, leadTime)
    }

    /**
     * Only the duration grows, so the play start stays put.
     */
    private fun updateRenderNodeEndTime(
        renderNode: RenderNode,
        trailingTime: Duration,
    ): RenderNode {
        return updateRenderNodePlayTime(renderNode, Duration.ZERO, trailingTime)
    }

    /**
     * Extensions arrive in timeline time and are multiplied by speed to become source time, which
     * undoes the division in the availability helpers. For example, 2s at speed 2 moves the play
     * start back 4s. Visual nodes without a video leaf are returned unchanged.
     */
    private fun updateRenderNodePlayTime(
        renderNode: RenderNode,
        extraPlayStart: Duration,
        extraPlayDuration: Duration
    ): RenderNode {
        return when (renderNode) {
            is AudioNode -> {
                updateRenderNodeTimeOp.invoke(
                    params = UpdateRenderNodeTimeOp.Params(
                        id = renderNode.id,
                        startTime = renderNode.playStartTime - extraPlayStart * renderNode.speed.toDouble(),
                        playDuration = renderNode.playDuration + extraPlayDuration * renderNode.speed.toDouble()
                    ),
                    data = renderNode
                )
            }
            is VisualNode -> {
                (renderNode.getBaseLeafNode()?.node as? Node.Video)?.let {
                    updateRenderNodeTimeOp.invoke(
                        params = UpdateRenderNodeTimeOp.Params(
                            id = renderNode.id,
                            startTime = it.playStartTime - extraPlayStart * it.speed.toDouble(),
                            playDuration = it.playDuration + extraPlayDuration * it.speed.toDouble()
                        ),
                        data = renderNode
                    )
                } ?: renderNode
            }
        }
    }
}
