/*
 * Trims one clip and returns the new timeline together with info naming that clip. The requested
 * duration is checked first. The clip's render node time is then rescaled by its playback speed,
 * and the clip's timing is updated within its layer. Transitions are re-timed only on base-media
 * layers, and animations are re-timed on every layer. The four injected operations run as a fixed
 * chain, each taking the timeline produced by the one before it.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.editor.timeline.store.actions.TrimClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

import kotlin.time.DurationUnit

class TrimClipTimelineOperation(
    private val updateRenderNodeTimeOp: UpdateRenderNodeTimeOp,
    private val updateClipTimeOp: UpdateClipTimeOp,
    private val updateTransitionTimeOp: UpdateTransitionTimeOp,
    private val updateAnimationTimeOp: UpdateAnimationTimeOp
) : TimelineOperationWithInfo<TrimClipTimelineAction> {

    override fun invoke(action: TrimClipTimelineAction, timeline: Timeline): TimelineWithInfo {
        // Durations under 33 ms are rejected before the timeline is read; exactly 33 ms passes.
        if (action.clipDuration.toDouble(DurationUnit.MILLISECONDS) < MINIMUM_ALLOWED_TRIM_DURATION) {
            throw TimelineErrorException(TrimClipTimelineAction.Error.MINIMUM_ALLOWED_TRIM_DURATION)
        }
        // first throws if no layer holds a clip with action.clipId, so an unknown id fails instead
        // of returning the timeline unchanged.
        return timeline.layers.first {
            it.clips.any { clip -> clip.id == action.clipId }
        }.let { layer ->

            val index = layer.clips.indexOfFirst { it.id == action.clipId }

            // The index is valid here because the chosen layer is known to contain the id.
            val clip = layer.clips[index]

            // Source play time is the clip duration times the media speed: a 2 s trim of a video
            // at speed 1.5 gives 3 s, starting at action.playStartTime.
            val newRenderNode = clip.renderNode.run {
                val speed = getRenderNodeSpeed(this)
                val newClipDuration = action.clipDuration * speed.toDouble()
                updateRenderNodeTimeOp.invoke(
                    UpdateRenderNodeTimeOp.Params(
                        id = id,
                        startTime = action.playStartTime,
                        playDuration = newClipDuration
                    ),
                    this
                )
            }

            val newClip = clip.copy(renderNode = newRenderNode)

            // The clip list is copied, so the original layer is left as is, and the re-timed clip
            // takes the same index.
            val newClips = layer.clips.toMutableList().apply { set(index, newClip) }
            val newLayer = layer.copy(clips = newClips)

            // The rebuilt layer travels in the params while the data is still the untouched
            // timeline, so the new render node reaches the result only through what
            // updateClipTimeOp does with that layer.
            updateClipTimeOp.invoke(
                UpdateClipTimeOp.Params(
                    clipIndex = index,
                    layer = newLayer,
                    startTime = action.startTime,
                    duration = action.clipDuration
                ),
                timeline
            ).let { updatedTimeline ->
                val updatedLayer = updatedTimeline.layers.first { it.id == newLayer.id }
                // The info carries the id of the clip as it was before the trim.
                val info = TrimClipTimelineAction.Info(clip.id)
                // Only BASE_MEDIA layers get their transitions re-timed, with leftEnd true for a
                // left-handle trim; animations are then re-timed on whichever timeline results.
                when (layer.layerType) {
                    LayerType.BASE_MEDIA -> updateTransitionTimeOp.invoke(
                        UpdateTransitionTimeOp.Params(
                            clipIndex = index,
                            layer = updatedLayer,
                            leftEnd = action.handle == TrimHandle.LEFT,
                        ),
                        updatedTimeline
                    ).let { transitionTimeline ->
                        TimelineWithInfo(
                            updateAnimationTimeOp.invoke(
                                UpdateAnimationTimeOp.Params(
                                    clipId = updatedLayer.clips[index].id,
                                    isLeft = action.handle == TrimHandle.LEFT,
                                ),
                                transitionTimeline,
                            ),
                            info
                        )
                    }

                    else -> TimelineWithInfo(
                        updateAnimationTimeOp.invoke(
                            UpdateAnimationTimeOp.Params(
                                clipId = updatedLayer.clips[index].id,
                                isLeft = action.handle == TrimHandle.LEFT
                            ),
                            updatedTimeline
                        ),
                        info
                    )
                }
            }
        }
    }

    /**
     * For audio, the speed comes from the AudioNode itself. For visual nodes it comes from the
     * base leaf when that leaf is a video or GIF. Any other content, or a missing base leaf,
     * counts as speed 1.
     */
    private fun getRenderNodeSpeed(renderNode: RenderNode) = when (renderNode) {
        is AudioNode -> renderNode.speed
        is VisualNode -> {
            when (val baseNode = renderNode.getBaseLeafNode()?.node) {
                is Node.Video -> {
                    baseNode.speed
                }

                is Node.Gif -> {
                    baseNode.speed
                }

                else -> 1f
            }
        }
    }

    companion object {
        /**
         * Compared against the trim duration in milliseconds.
         */
        private const val MINIMUM_ALLOWED_TRIM_DURATION = 33
    }
}
