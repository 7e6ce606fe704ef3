/*
 * Replaces one clip on a timeline with new media while keeping the clip in the same spot, and
 * returns the new timeline together with the replacement clip's id and start time. invoke finds
 * the clip and branches on its render node type: image and video go to getTimelineForVisual, music
 * goes to getTimelineForMusic, and any other type returns the timeline unchanged. The visual path
 * builds the new leaf node first and then builds a clip with a fresh id. On the base layer it
 * deletes the old clip and inserts the new one at the old index through the injected ops; on other
 * layers it removes the old clip and adds the new one through addClipToLayerOp. Both paths reject
 * media that is shorter than the old content by more than threshold seconds.
 */
package io.invideo.shared.libs.editor.timeline.store.operations

import com.soywiz.korio.lang.printStackTrace

import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.removeClipOrNull
import io.invideo.shared.libs.editor.timeline.extensions.update
import io.invideo.shared.libs.editor.timeline.store.RenderNodeType
import io.invideo.shared.libs.editor.timeline.store.speed
import io.invideo.shared.libs.editor.timeline.store.isBaseLayer
import io.invideo.shared.libs.editor.timeline.store.renderNodeType
import io.invideo.shared.libs.editor.timeline.store.TimelineOperationConfig
import io.invideo.shared.libs.editor.timeline.store.TimelineWithInfo
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ReplaceClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.AudioNodeType
import io.invideo.shared.libs.editor.timeline.store.tags.setAudioNodeTags
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.createCopyAssigningNewId
import io.invideo.shared.libs.graphics.rendernode.extensions.getBaseLeafNode

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The three injected ops do the actual layer edits. This class only builds the replacement clip
 * and decides which op applies.
 */
internal class ReplaceClipTimelineOperation(
    val deleteBaseMediaOp: DeleteBaseMediaOp,
    val addBaseMediaAtIndexOp: AddBaseMediaAtIndexOp,
    val addClipToLayerOp: AddClipToLayerOp,
    private val config: TimelineOperationConfig,
): TimelineOperationWithInfo<ReplaceClipTimelineAction> {

    /**
     * Throws IllegalArgumentException when action.clipId is not on the timeline. Other errors can
     * come from the helpers: a TimelineErrorException when the new media is too short, or a cast
     * failure when the media kind does not match the clip.
     */
    override fun invoke(action: ReplaceClipTimelineAction, timeline: Timeline): TimelineWithInfo {
        val clipToBeReplaced = timeline.getClipOrNull(action.clipId)
            ?: throw IllegalArgumentException("Clip id not found ${printStackTrace("Stack trace:")}")
        // This info is used only in the fallback branch, so for unsupported node types the result
        // reports the original clip's id and start.
        val info = ReplaceClipTimelineAction.Info(
            clipId = clipToBeReplaced.id,
            clipStart = clipToBeReplaced.startTime
        )
        val updatedTimeline = when (clipToBeReplaced.renderNode.renderNodeType()) {
            RenderNodeType.IMAGE, RenderNodeType.VIDEO -> getTimelineForVisual(
                action = action,
                timeline = timeline,
                clip = clipToBeReplaced,
            )
            // The cast inside this branch means a music clip can only be replaced with Music
            // media. Any other media kind throws ClassCastException.
            RenderNodeType.MUSIC -> getTimelineForMusic(
                clip = clipToBeReplaced,
                timeline = timeline,
                media = action.media as AddClipTimelineAction.Media.Audio.Music,
            )
            else -> TimelineWithInfo(timeline, info)
        }
        return updatedTimeline
    }

    private fun getTimelineForVisual(
        action: ReplaceClipTimelineAction,
        timeline: Timeline,
        clip: Clip,
    ): TimelineWithInfo {
        // The action's media must be Visual and must resolve to a base leaf node. Otherwise the
        // operation throws before the timeline is touched.
        val mediaRenderNode = (action.media as AddClipTimelineAction.Media.Visual)
            .visualNode
            .getBaseLeafNode()
            ?: throw IllegalArgumentException("Node needs to be visual ${printStackTrace("Stack trace:")}")
        // Runs the duration check and converts the node. It can throw ReplaceInvalidPlayDuration
        // when the old clip is longer than the new media plus threshold.
        val nodeDuration = getUpdatedNodeWithDuration(mediaRenderNode, clip)

        val newClip = timeline.layers.first { it.clips.any { it.id == clip.id } }.let { layer ->
            val existingRenderNode = clip.renderNode as? VisualNode
            // Copies the old clip's base leaf with a new id and swaps in the converted node, so
            // wrapper settings on the leaf carry over. A null at either step falls through to the
            // throw at the end of this block.
            existingRenderNode?.getBaseLeafNode()?.let {
                val newRenderNode = it.createCopyAssigningNewId()
                (newRenderNode as? VisualNode)?.getBaseLeafNode()?.copy(node = nodeDuration)
            }?.run {
                // When the old and new media are the same type, copy keeps every other property of
                // the clip. When the types differ, a fresh Clip keeps only the start time and the
                // transition, and the duration is recomputed in both cases.
                val replacementClip = if (clip.renderNode.renderNodeType() == mediaRenderNode.renderNodeType()) {
                    clip.copy(
                        id = Identifier.Companion.createNew(),
                        renderNode = this,
                        duration = getUpdatedClipDuration(mediaRenderNode, clip),
                    )
                } else {
                    Clip(
                        id = Identifier.Companion.createNew(),
                        renderNode = this,
                        startTime = clip.startTime,
                        duration = getUpdatedClipDuration(mediaRenderNode, clip),
                        transition = clip.transition,
                    )
                }
                val info = ReplaceClipTimelineAction.Info(
                    clipId = replacementClip.id,
                    clipStart = replacementClip.startTime,
                )
                if (layer.isBaseLayer) {
                    // The index is taken before the delete so the replacement can be put back at
                    // the same position in the base layer.
                    val baseLayerClipIndex = layer.clips.indexOfFirst { it.id == clip.id }
                    val updatedTimeline = deleteBaseMediaOp(
                        params = DeleteBaseMediaOp.Params(clipId = clip.id), data = timeline,
                    )
                    val baseTimeLine = addBaseMediaAtIndexOp(
                        params = AddBaseMediaAtIndexOp.Params(clip = replacementClip, insertIndex = baseLayerClipIndex),
                        data = updatedTimeline,
                    )
                    return TimelineWithInfo(baseTimeLine, info)
                } else {
                    // Throws if removeClipOrNull cannot remove the clip, even though the clip was
                    // found above.
                    val timelineWithoutReplacedClip =
                        timeline.removeClipOrNull(id = clip.id)
                            ?: throw IllegalArgumentException("Layer not found ${printStackTrace("Stack trace:")}")
                    // The layer is read again from the timeline that no longer has the clip, so
                    // addClipToLayerOp gets a layer without the old clip.
                    val currentLayer = timelineWithoutReplacedClip.layers.first { it.id == layer.id }
                    // The updated layer is applied to the original timeline object, replacing that
                    // layer as a whole.
                    val updatedTimeline = timeline.update(
                        layer = addClipToLayerOp(params = AddClipToLayerOp.Params(clip = replacementClip), data = currentLayer),
                    )
                    return TimelineWithInfo(updatedTimeline, info)
                }
            } ?: throw IllegalArgumentException("Node needs to be visual ${printStackTrace("Stack trace:")}")
        }

        return newClip
    }

    private fun getTimelineForMusic(
        clip: Clip,
        timeline: Timeline,
        media: AddClipTimelineAction.Media.Audio.Music,
    ): TimelineWithInfo {
        // A MUSIC-typed clip must hold an AudioNode. Its other properties are kept in the copy
        // below.
        val replaceNode = clip.renderNode as? AudioNode
            ?: throw IllegalArgumentException("Render node needs to be Audio ${printStackTrace("Stack trace:")}")
        val replace = timeline.layers.first { layer -> layer.clips.any { it.id == clip.id } }.let { layer ->
            if (media.audioNode.playDuration + threshold.toDuration(DurationUnit.SECONDS) < replaceNode.playDuration) {
                throw TimelineErrorException(
                    ReplaceClipTimelineAction.Error.ReplaceInvalidPlayDuration(media.audioNode.playDuration.toDouble(DurationUnit.SECONDS),
                        replaceNode.playDuration.toDouble(DurationUnit.SECONDS)
                    ))
            }
            // The play duration never grows past the old clip's play duration or the new media's
            // play and source durations. For example, min(10s, 9.95s, 12s) gives 9.95s.
            val duration = minOf(replaceNode.playDuration, media.audioNode.playDuration, media.audioNode.sourceDuration)
            val newNode = replaceNode.copy(
                id = Identifier.createNew(),
                playStartTime = media.audioNode.playStartTime,
                playDuration = duration,
                sourceDuration = media.audioNode.sourceDuration,
                resourcePath = media.audioNode.resourcePath,
            ).setAudioNodeTags(
                type = AudioNodeType.MUSIC,
                isTransient = false,
                name = media.name,
                isPro = media.isPro,
            )

            // Converts play time to timeline time by dividing by the clip speed, and never extends
            // past the old clip. For example, 9.95s at speed 2 gives 4.975s, and min(4.975s, 5s)
            // gives 4.975s.
            val clipDuration = minOf(
                newNode.playDuration.div(clip.speed),
                clip.duration,
            )
            val newClip = clip.copy(
                id = Identifier.createNew(),
                renderNode = newNode,
                duration = clipDuration,
            )
            val timelineWithoutClip = timeline.removeClipOrNull(id = clip.id)
                ?: throw IllegalArgumentException("Layer not found ${printStackTrace("Stack trace:")}")
            val currentLayer = timelineWithoutClip.layers.first { it.id == layer.id }
            val updatedTimeline = timeline.update(
                layer = addClipToLayerOp(
                    params = AddClipToLayerOp.Params(clip = newClip), data = currentLayer,
                ),
            )
            val info = ReplaceClipTimelineAction.Info(
                clipId = newClip.id,
                clipStart = newClip.startTime,
            )
            TimelineWithInfo(updatedTimeline, info)
        }
        return replace
    }

    /**
     * For video media the clip lasts as long as the media can play at the clip's speed, capped at
     * the old duration. Image media, other media and non-visual clips keep the old duration.
     */
    private fun getUpdatedClipDuration(
        mediaRenderNode: VisualNode.Leaf<Node>,
        clip: Clip,
    ) = when (clip.renderNode.renderNodeType()) {
        RenderNodeType.IMAGE, RenderNodeType.VIDEO -> {
            when (mediaRenderNode.node) {
                is Node.Video -> minOf(clip.duration, mediaRenderNode.node.playDuration.div(clip.speed))
                is Node.Image -> clip.duration
                else -> clip.duration
            }
        }
        else -> clip.duration
    }

    private fun getUpdatedNodeWithDuration(
        mediaRenderNode: VisualNode.Leaf<Node>,
        clip: Clip,
    ): Node {
        val nodeDuration = getUpdatedNodeDuration(mediaRenderNode, clip)
        // The error reports the new media's duration and the duration the node would have been
        // given. The check uses the leaf's duration, not its play duration.
        if (clip.duration > mediaRenderNode.duration + threshold.toDuration(DurationUnit.SECONDS)) throw TimelineErrorException(
            ReplaceClipTimelineAction.Error.ReplaceInvalidPlayDuration(
                mediaRenderNode.duration.toDouble(DurationUnit.SECONDS),
                nodeDuration.toDouble(DurationUnit.SECONDS)
            ))
        // Video media put onto an existing video or image node goes through toVideo on the old
        // node, and then gets the computed play duration. If the old node has no base leaf, the
        // media node is returned as is and that duration is not applied.
        return when (mediaRenderNode.node) {
            is Node.Video -> {
                val node = when (clip.renderNode.renderNodeType()) {
                    RenderNodeType.VIDEO -> (((clip.renderNode as? VisualNode)?.getBaseLeafNode() ?: return mediaRenderNode.node)
                        .node as Node.Video)
                        .toVideo(videoNode = mediaRenderNode.node)
                    RenderNodeType.IMAGE -> (((clip.renderNode as? VisualNode)?.getBaseLeafNode() ?: return mediaRenderNode.node)
                        .node as Node.Image).toVideo(videoNode = mediaRenderNode.node)
                    else -> mediaRenderNode.node
                }
                node.copy(playDuration = nodeDuration)
            }
            is Node.Image -> {
                // Image media onto an old video node goes through toImage. A missing base leaf
                // throws here instead of falling back the way the video branch does.
                when (clip.renderNode.renderNodeType()) {
                    RenderNodeType.VIDEO -> (((clip.renderNode as? VisualNode)
                        ?.getBaseLeafNode()
                        ?: throw IllegalArgumentException("Node needs to be Image ${printStackTrace("Stack trace:")}"))
                        .node as Node.Video).toImage(imageNode = mediaRenderNode.node)
                    else -> mediaRenderNode.node
                }
            }
            else -> mediaRenderNode.node
        }
    }

    /**
     * The node's play duration comes from the old content. Video onto video keeps the old node's
     * play duration, every other mix uses the clip's timeline duration, and a clip with no visual
     * base leaf gives zero.
     */
    private fun getUpdatedNodeDuration(
        mediaRenderNode: VisualNode.Leaf<Node>,
        clip: Clip,
    ): Duration {
        val updatedClip = (clip.renderNode as? VisualNode)?.getBaseLeafNode()
        return when (updatedClip?.node) {
            null -> Duration.ZERO
            is Node.Video -> {
                when (mediaRenderNode.node) {
                    is Node.Video -> updatedClip.node.playDuration
                    else -> clip.duration
                }
            }
            is Node.Image -> clip.duration
            else -> clip.duration
        }
    }

    /**
     * threshold is used by both the visual check and the music check. It is turned into a Duration
     * with toDuration in SECONDS before it is compared.
     */
    companion object {
        // Tolerance in seconds when comparing durations
        private const val threshold = 0.1
    }
}
