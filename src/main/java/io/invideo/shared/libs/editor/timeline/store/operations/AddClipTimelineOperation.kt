/*
 * Builds a new clip from an add-clip action and inserts it into the timeline, returning the
 * updated timeline together with the new clip's id. It first rejects start times that are too
 * late, then tags or transforms the render node according to the media kind. Clips that would run
 * past the timeline end are trimmed, and any clip still shorter than the minimum is rejected.
 * Voice-over nodes go to AddVoiceOverOp and every other node goes to AddNonBaseMediaClipOp. A
 * voice-over also increments the timeline's voice-over name counter, and the timeline carrying
 * that increment is the one passed to the delegate.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.TimelineStoreConstants.MINIMUM_CLIP_DURATION
import io.invideo.shared.libs.editor.timeline.endTime
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType
import io.invideo.shared.libs.editor.timeline.store.TimelineOperationConfig
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.baseMediaDuration
import io.invideo.shared.libs.editor.timeline.store.renderNodeType
import io.invideo.shared.libs.editor.timeline.store.transformVisualNodeNonBaseMedia
import io.invideo.shared.libs.editor.timeline.store.tags.AudioNodeType
import io.invideo.shared.libs.editor.timeline.store.tags.setAudioNodeTags
import io.invideo.shared.libs.editor.timeline.store.tags.setName
import io.invideo.shared.libs.editor.timeline.store.tags.setVoiceOverNameCounter
import io.invideo.shared.libs.editor.timeline.store.tags.voiceOverNameCounter
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode
import io.invideo.shared.libs.graphics.rendernode.extensions.updateBaseClipNode
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class AddClipTimelineOperation(
    private val addNonBaseMediaClipOp: AddNonBaseMediaClipOp,
    private val addVoiceOverOp: AddVoiceOverOp,
    private val config: TimelineOperationConfig,
) : TimelineOperationWithInfo<AddClipTimelineAction> {

    override fun invoke(action: AddClipTimelineAction, timeline: Timeline): TimelineWithInfo {
        val duration = timeline.duration

        // With hanging layers allowed, only music is checked here, against the whole timeline
        // duration, so other media may start anywhere. Without hanging layers, every media kind
        // must start strictly before the base media ends. For example, with 10s of base media, a
        // seekerTime of exactly 10s is rejected.
        if (config.allowHangingLayers) {
            if (action.media is AddClipTimelineAction.Media.Audio.Music && duration <= action.seekerTime) {
                throw TimelineErrorException(AddClipTimelineAction.Error.START_TIME_IS_HIGHER_THAN_BASE_MEDIA)
            }
        } else {
            val baseMediaDuration = timeline.baseMediaDuration()
            if (baseMediaDuration <= action.seekerTime) {
                throw TimelineErrorException(AddClipTimelineAction.Error.START_TIME_IS_HIGHER_THAN_BASE_MEDIA)
            }
        }

        // This is replaced only in the voice-over branch. That lets the counter change reach the
        // delegate op, while music and visual clips leave the timeline untouched.
        var updatedTimeline = timeline

        val renderNode = when (action.media) {
            is AddClipTimelineAction.Media.Audio -> {
                val audioNode = action.media.audioNode
                val node = audioNode.setAudioNodeTags(
                    type = when (action.media) {
                        is AddClipTimelineAction.Media.Audio.Music -> AudioNodeType.MUSIC
                        is AddClipTimelineAction.Media.Audio.VoiceOver -> AudioNodeType.VOICE_OVER
                    },
                    isTransient = false,
                    name = when (action.media) {
                        is AddClipTimelineAction.Media.Audio.Music -> action.media.name
                        is AddClipTimelineAction.Media.Audio.VoiceOver -> {
                            // The counter is read from the incoming timeline. If it holds 2, this
                            // clip is named "Voice Over 3" and the timeline stores 3.
                            val voiceOverNameCounter = timeline.voiceOverNameCounter + 1
                            updatedTimeline = timeline.setVoiceOverNameCounter(voiceOverNameCounter)
                            "Voice Over $voiceOverNameCounter"
                        }

                    },
                    isPro = when (action.media) {
                        is AddClipTimelineAction.Media.Audio.Music -> action.media.isPro
                        is AddClipTimelineAction.Media.Audio.VoiceOver -> false
                    },
                )

                node
            }
            is AddClipTimelineAction.Media.Visual -> {
                var node: VisualNode = action.media.let {
                    // With autoTransform on, the node is fitted against the canvas's current size
                    // before it becomes a clip. Otherwise the node is used exactly as supplied.
                    if (config.autoTransform) {
                        it.visualNode.transformVisualNodeNonBaseMedia(timeline.canvasSizeInfo.currentSize)
                    } else {
                        it.visualNode
                    }
                }
                // A null name leaves whatever name the node already carries.
                action.media.name?.let {
                    node = node.setName(it)
                }

                node
            }
        }

        val clip = run {
            var clip = Clip(
                id = Identifier.createNew(),
                renderNode = renderNode,
                startTime = action.seekerTime,
                duration = action.duration,
            )

            // MINIMUM_CLIP_DURATION is interpreted in seconds.
            val minClipDuration = MINIMUM_CLIP_DURATION.toDuration(DurationUnit.SECONDS)

            // Trimming applies to every media kind when hanging layers are off, but only to music
            // when they are on. The bound is the full timeline duration, not the base media
            // duration. For example, with a 10s timeline, a clip at 7s lasting 5s would end at
            // 12s, so it is cut to 3s and its node's play duration is coerced to 3s.
            if ((if (config.allowHangingLayers) action.media is AddClipTimelineAction.Media.Audio.Music else true) && duration < clip.endTime) {
                val newDuration = duration - clip.startTime

                clip = clip.copy(
                    renderNode = renderNode.coercePlayDuration(newDuration),
                    duration = newDuration,
                )
            }

            // This check runs after trimming. A clip starting just before the timeline end can
            // therefore be trimmed below the minimum and rejected here.
            if (clip.duration < minClipDuration) {
                throw TimelineErrorException(AddClipTimelineAction.Error.MINIMUM_CLIP_DURATION)
            }

            clip
        }

        // The id is taken from the clip before insertion, so both delegate paths report the same
        // id.
        val info = AddClipTimelineAction.Info(clip.id)

        // Voice-over detection reads the tags set above, so it applies only to VoiceOver media.
        if (renderNode.renderNodeType() == RenderNodeType.VOICEOVER) {
            return TimelineWithInfo(
                addVoiceOverOp(
                    params = AddVoiceOverOp.Params(clip),
                    data = updatedTimeline,
                ),
                info,
            )
        }

        return TimelineWithInfo(
            addNonBaseMediaClipOp(
                params = AddNonBaseMediaClipOp.Params(
                    type = when (renderNode) {
                        is VisualNode -> LayerType.VISUAL
                        is AudioNode -> LayerType.AUDIO
                    },
                    clip = clip,
                ),
                data = updatedTimeline,
            ),
            info,
        )
    }

    /**
     * For a visual node, only a base leaf whose node is a video has its play duration replaced,
     * written back through updateBaseClipNode. A visual node with no base leaf, or with a
     * non-video leaf, is returned unchanged. An audio node is copied with the new play duration.
     */
    private fun RenderNode.coercePlayDuration(newDuration: Duration): RenderNode {
        return when (this) {
            is VisualNode -> getBaseLeafNode()?.let {
                val node = when (val node = it.node) {
                    is Node.Video -> {
                        updateBaseClipNode(
                            it.copy(node = node.copy(playDuration = newDuration)),
                        )
                    }
                    else -> null
                }

                node ?: this
            } ?: this
            is AudioNode -> copy(playDuration = newDuration)
        }
    }
}
