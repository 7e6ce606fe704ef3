/*
 * Rebuilds an editor Timeline from a remote TimelineDto by replaying editor actions through a
 * Reducer rather than building the timeline directly. toTimeline fixes the order: the base layer
 * first, then each visual layer, then each audio layer, and finally it reads the reducer's current
 * timeline. Each layer step adds a layer and then adds clips. Each transaction result, either the
 * active timeline or the new clip's id, is used to target follow-up moves, transitions, font
 * changes and animations. Media paths and sizes come from MediaInfoProvider, fonts from
 * FontProvider, and transition and animation models from GfxModelProvider.
 */
package io.invideo.shared.libs.remotetimeline.timelineconverter

import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.extensions.getLayerContainingClipOrNull
import io.invideo.shared.libs.editor.timeline.store.ActionTarget
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TimelineTransaction
import io.invideo.shared.libs.editor.timeline.store.activeTimeline
import io.invideo.shared.libs.editor.timeline.store.getBaseLayerOrNull
import io.invideo.shared.libs.editor.timeline.store.actions.AddAnimationAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddLayerTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTextPropertyAction
import io.invideo.shared.libs.editor.timeline.store.actions.ApplyTransitionAction
import io.invideo.shared.libs.editor.timeline.store.actions.MoveClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.TextProperty
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.graphics.rendernode.extensions.copy
import io.invideo.shared.libs.remotetimeline.model.v1.ClipDto
import io.invideo.shared.libs.remotetimeline.model.v1.LayerDto
import io.invideo.shared.libs.remotetimeline.model.v1.NodeDto
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import io.invideo.shared.libs.remotetimeline.model.v1.VisualNodeDto
import io.invideo.shared.libs.remotetimeline.model.v1.VisualNodeDto.LeafDto
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAnimationActionConfig
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toNodeAnimationType
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toAddClipActionAudioMedia
import io.invideo.shared.libs.timelineinteraction.adapter.converter.toShaders
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Holds one TimelineDto and its providers; every call to toTimeline replays all of the DTO's
 * layers into whatever reducer it is given. isLockedSupported gates whether a visual clip's lock
 * flag from the DTO is kept.
 */
internal class TimelineDtoToTimelineConverterInternal(
    private val mediaInfoProvider: MediaInfoProvider,
    private val fontProvider: FontProvider,
    private val gfxModelProvider: GfxModelProvider,
    private val timelineDto: TimelineDto,
    private val isLockedSupported: Boolean,
) {
    /**
     * The returned timeline is whatever the reducer holds after all actions, so a reducer that
     * already had layers keeps them and gains these.
     */
    fun toTimeline(reducer: Reducer): Timeline {
        processBaseLayer(reducer, timelineDto.baseLayer)
        timelineDto.visualLayers.forEach {
            processVisualLayer(reducer, it)
        }
        timelineDto.audioLayers.forEach {
            processAudioLayer(reducer, it)
        }
        return reducer.currentTimeline()
    }

    private fun processBaseLayer(reducer: Reducer, baseLayerDto: LayerDto.Base) {
        // The base layer is created before the media is added, and the base media is then read
        // back from that layer below.
        reducer.execute(AddLayerTimelineAction(LayerType.BASE_MEDIA))

        // Each base clip is built with its own DTO duration; the DTO start time is not used,
        // because all base media is added in one action at Duration.ZERO.
        val baseMeida = baseLayerDto.clips.map {
            it.toBaseActionMedia(it.timing.duration)
        }

        // requireNotNull throws IllegalArgumentException if the resulting timeline has no base
        // layer; otherwise these are the base layer's clips after the add.
        val success = requireNotNull(
            reducer.execute(
                AddBaseMediaTimelineAction(
                    baseMeida,
                    Duration.ZERO,
                ),
            ).activeTimeline.getBaseLayerOrNull(),
        ).clips
        // DTO clips are matched to timeline clips by index, so success[index] throws if the base
        // layer ends up with fewer clips than the DTO lists.
        baseLayerDto.clips.onEachIndexed { index, clipDto ->
            val transition = clipDto.transition
            val clipId = success[index].id
            // A transition is looked up by its id and applied to the matched clip before that
            // clip's animation is added.
            if (transition != null) {
                reducer.execute(
                    gfxModelProvider.getTransitionGfx(transition.id).toTransitionAction(
                        clipId = clipId,
                    ),
                )
            }
            getAnimationActionOrNull(clipDto.renderNode, clipId)?.let {
                reducer.execute(it)
            }
        }
    }

    private fun processVisualLayer(reducer: Reducer, visualLayerDto: LayerDto.Visual) {
        // The new layer is taken as the last layer of the resulting timeline, and its id is the
        // target for any later move of this layer's clips.
        val currentLayer =
            reducer.execute(AddLayerTimelineAction(LayerType.VISUAL)).activeTimeline.layers.last()
        visualLayerDto.clips.forEach {
            val timing = it.timing
            // The clip is added at its DTO start time, but the reducer decides which layer it
            // lands on, so a move may follow.
            val transactionSuccess =
                reducer.execute(
                    AddClipTimelineAction(
                        it.toVisualActionMedia(timing.duration),
                        timing.startTime,
                        timing.duration,
                    ),
                )
            // The cast throws ClassCastException if the add action reports a different info type.
            val additionalInfo = transactionSuccess.additionalInfo as AddClipTimelineAction.Info
            val clipId = additionalInfo.clipId
            getMoveClipActionOrNull(transactionSuccess, currentLayer.id, timing.startTime)?.let {
                reducer.execute(it)
            }

            // Properties and the animation are applied by clipId after any move, so they target
            // the same clip wherever it ended up.
            applyVisualProperties(reducer, it, clipId)

            getAnimationActionOrNull(it.renderNode, clipId)?.let {
                reducer.execute(it)
            }
        }
    }

    // Only the first animation of a leaf node is applied.
    private fun getAnimationActionOrNull(
        node: VisualNodeDto,
        clipId: Identifier,
    ): AddAnimationAction? {
        // Only leaf nodes can carry animations; composite nodes always yield null here.
        if (node is LeafDto) {
            node.animations.forEach {
                // The return inside forEach leaves the whole function on the first element; for
                // animations [a, b] only a is applied, and an empty list falls through to null.
                return gfxModelProvider.getAnimationsGfx(id = it.id).toAnimationAction(
                    clipId = clipId,
                )
            }
        }
        return null
    }

    private fun processAudioLayer(reducer: Reducer, audioLayerDto: LayerDto.Audio) {
        val currentLayer =
            reducer.execute(AddLayerTimelineAction(LayerType.AUDIO)).activeTimeline.layers.last()
        audioLayerDto.clips.forEach {
            val timing = it.timing
            val addClipResult =
                reducer.execute(it.toAddAudioClipAction())
            getMoveClipActionOrNull(addClipResult, currentLayer.id, timing.startTime)?.let {
                reducer.execute(it)
            }
        }
    }

    private fun applyVisualProperties(
        reducer: Reducer,
        visualClipDto: ClipDto.Visual,
        clipId: Identifier,
    ) {
        // Text is the only leaf that gets a follow-up action, which replaces the default font set
        // at creation with the font named by fontId; video and image need nothing further.
        when (val node = visualClipDto.renderNode) {
            is VisualNodeDto.CompositeDto -> error("Unsupported type in visual layer")
            is LeafDto -> {
                when (val nodeDto = node.node) {
                    is NodeDto.TextDto -> {
                        val font = fontProvider.getFontGfxModel(nodeDto.fontId)
                        reducer.execute(
                            ApplyTextPropertyAction(
                                clipId,
                                TextProperty.FontInfo(
                                    path = font.fontPath,
                                    id = font.id,
                                    isPro = font.isPro,
                                ),
                                false,
                            ),
                        )
                    }
                    is NodeDto.VideoDto -> {}
                    is NodeDto.ImageDto -> {}
                }
            }
        }
    }

    /**
     * The gfx model's duration is converted from seconds, so a durationInSec of 2 becomes a
     * 2-second transition; the target is the single clip.
     */
    private fun TransitionGfxModel.toTransitionAction(
        clipId: Identifier,
    ): ApplyTransitionAction {
        return ApplyTransitionAction(
            ActionTarget.Clip(clipId),
            this.id,
            this.shadersData.toShaders(),
            this.durationInSec.toDuration(DurationUnit.SECONDS),
            this.isPro,
            this.iconUrl,
            false,
        )
    }

    /**
     * The model's type and configs are mapped to editor animation types and configs, and its
     * duration is converted from seconds.
     */
    private fun AnimationGfxModel.toAnimationAction(
        clipId: Identifier,
    ): AddAnimationAction {
        return AddAnimationAction(
            clipId = clipId,
            elementId = this.id,
            animationType = this.type.toNodeAnimationType(),
            configs = this.configs.map { it.toAnimationActionConfig() },
            duration = this.durationInSec.toDuration(DurationUnit.SECONDS),
        )
    }

    /**
     * Builds the same add action that processVisualLayer constructs inline: media sized to the
     * clip's duration, placed at its start time.
     */
    private fun ClipDto.Visual.toAddVisualClipAction(): AddClipTimelineAction {
        return AddClipTimelineAction(
            toVisualActionMedia(this.timing.duration),
            this.timing.startTime,
            this.timing.duration,
        )
    }

    /**
     * The audio file's local path is resolved from its URL before the node is turned into editor
     * audio media.
     */
    private fun ClipDto.Audio.toAddAudioClipAction(): AddClipTimelineAction {
        val audioMedia = this.renderNode.toAudioMedia(
            localPath = mediaInfoProvider.getAudioLocalPath(this.renderNode.url),
        )
        return AddClipTimelineAction(
            media = audioMedia.toAddClipActionAudioMedia(),
            seekerTime = this.timing.startTime,
            duration = this.timing.duration,
        )
    }

    // Returns a move action when the added clip did not land on the requested layer.
    private fun getMoveClipActionOrNull(
        transactionSuccess: TimelineTransaction.Success,
        newLayerId: Identifier,
        startTime: Duration,
    ): MoveClipTimelineAction? {
        val timeline = transactionSuccess.activeTimeline
        val clipId = (transactionSuccess.additionalInfo as AddClipTimelineAction.Info).clipId
        // checkNotNull throws IllegalStateException if the just-added clip is not found in any
        // layer.
        val oldLayer = checkNotNull(timeline.getLayerContainingClipOrNull(clipId))
        // For example, a clip requested on layer B that landed on layer A yields a move to B at
        // startTime; if it landed on B, null is returned.
        return if (newLayerId != oldLayer.id) {
            MoveClipTimelineAction(
                clipId = clipId,
                layerId = newLayerId,
                isNewLayer = false,
                dropTime = startTime,
            )
        } else {
            null
        }
    }

    private fun ClipDto.Base.toBaseActionMedia(clipDuration: Duration): AddBaseMediaTimelineAction.Media {
        // Composite render nodes cannot be base media and raise an error.
        return when (val node = this.renderNode) {
            is VisualNodeDto.CompositeDto -> error("Unsupported type in base media")
            is LeafDto -> {
                node.toBaseActionMedia(clipDuration)
            }
        }
    }

    private fun LeafDto.toBaseActionMedia(clipDuration: Duration): AddBaseMediaTimelineAction.Media {
        return AddBaseMediaTimelineAction.Media(
            this.node.let {
                when (it) {
                    is NodeDto.ImageDto -> {
                        val path = mediaInfoProvider.getImageLocalPath(it.url)
                        it.toVisualNode(
                            localPath = path,
                            clipDuration = clipDuration,
                            mediaSize = mediaInfoProvider.getImageSize(path),
                        )
                    }

                    is NodeDto.TextDto -> error("Unsupported type in base media")
                    is NodeDto.VideoDto -> {
                        val path = mediaInfoProvider.getVideoLocalPath(it.url)
                        it.toVisualNode(
                            localPath = path,
                            mediaSize = mediaInfoProvider.getVideoSize(localPath = path),
                        )
                    }
                }
            }.copy(
                properties = this.properties.toProperties(),
            ),
            clipDuration,
        )
    }

    private fun ClipDto.Visual.toVisualActionMedia(
        duration: Duration,
    ): AddClipTimelineAction.Media.Visual {
        return AddClipTimelineAction.Media.Visual(
            when (val node = this.renderNode) {
                is VisualNodeDto.CompositeDto -> error("Unsupported type in visual layer")
                is LeafDto -> {
                    // The lock flag survives only when both are true: a locked DTO clip with
                    // isLockedSupported false comes out unlocked.
                    node.toVisualActionMediaLeaf(duration).copy(
                        properties = this.renderNode.properties.toProperties(),
                        isLocked = isLockedSupported && this.renderNode.isLocked,
                    )
                }
            },
            this.renderNode.name,
        )
    }

    private fun LeafDto.toVisualActionMediaLeaf(duration: Duration): VisualNode {
        return when (val node = this.node) {
            is NodeDto.ImageDto -> {
                val path = mediaInfoProvider.getImageLocalPath(node.url)
                node.toVisualNode(
                    localPath = path,
                    clipDuration = duration,
                    mediaSize = mediaInfoProvider.getImageSize(path),
                )
            }

            is NodeDto.TextDto -> {
                // Text starts with the default font path; the DTO's own font is applied afterwards
                // by applyVisualProperties.
                node.toVisualNode(
                    fontPath = fontProvider.getDefaultFontPath(),
                )
            }

            is NodeDto.VideoDto -> {
                // A video's size is read from its resolved local file, not from its URL.
                val path = mediaInfoProvider.getVideoLocalPath(node.url)
                node.toVisualNode(
                    localPath = path,
                    mediaSize = mediaInfoProvider.getVideoSize(localPath = path),
                )
            }
        }
    }
}
