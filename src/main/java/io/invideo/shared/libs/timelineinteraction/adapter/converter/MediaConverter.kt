/*
 * Turns the editor's Media records into render nodes and wraps them in the payloads that timeline
 * add-media and add-clip actions take. Each entry point first branches on whether the media is
 * visual or audio, then on MediaType for visual media. It then builds a VisualNode or AudioNode
 * with a fresh Identifier and default properties. Visual sources that read a file get the shared
 * fit type, and numeric millisecond fields become Durations. No state is kept between calls, but
 * every conversion mints a new identifier, so converting the same Media twice gives two distinct
 * nodes.
 */
package io.invideo.shared.libs.timelineinteraction.adapter.converter

import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.actions.AddClipTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.setAssetId
import io.invideo.shared.libs.editor.timeline.store.tags.setOriginalPath
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaSize
import io.invideo.shared.libs.timelineinteraction.data.MediaType

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Shared by photo, video and GIF nodes; blank nodes take no fit type.
 */
private val DEFAULT_FIT_TYPE = FitTypes.FIT_SHOW_ALL

/**
 * Keeps list order, one action media per input item.
 */
fun List<Media>.toAddTimeActionMedias() = map(Media::toAddTimeActionMedia)

/**
 * Pairs the node with totalPlayDuration, so a visual item's length is its whole source duration
 * while an audio item's length is its trimmed play duration.
 */
fun Media.toAddTimeActionMedia(): AddBaseMediaTimelineAction.Media {
    val totalPlayTimeInMs = totalPlayDuration
    val node = toRenderNode()
    return AddBaseMediaTimelineAction.Media(node, totalPlayTimeInMs)
}

/**
 * Routes audio to a Music clip and visual media to a Visual clip; the when has no else branch, so
 * it must cover every Media subtype to compile.
 */
fun Media.toAddClipActionMedia(): AddClipTimelineAction.Media =
    when (this) {
        is Media.AudioMedia -> toAddClipActionAudioMedia()
        is Media.VisualMedia -> toAddClipActionVisualMedia()
    }

fun Media.VisualMedia.toAddClipActionVisualMedia(): AddClipTimelineAction.Media.Visual {
    val node = toVisualRenderNode()
    return AddClipTimelineAction.Media.Visual(node, name)
}

/**
 * Every audio clip is added as Music, carrying the isPro flag alongside the name.
 */
fun Media.AudioMedia.toAddClipActionAudioMedia(): AddClipTimelineAction.Media.Audio.Music {
    val node = toAudioRenderNode()
    return AddClipTimelineAction.Media.Audio.Music(node, name, isPro)
}

fun Media.toRenderNode(): RenderNode =
    when (this) {
        is Media.VisualMedia -> toVisualRenderNode()
        is Media.AudioMedia -> toAudioRenderNode()
    }

/**
 * Each branch creates a new Identifier; photo, video and GIF read from the local path, while BLANK
 * only needs the size.
 */
fun Media.VisualMedia.toVisualRenderNode(): VisualNode {
    return when (mediaType) {
        MediaType.PHOTO ->
            VisualNode(
                id = Identifier.createNew(),
                node =
                    Node.Image(
                        path = ResourcePath.Local(path),
                        size = mediaSize.toRendererSize(),
                        fitType = DEFAULT_FIT_TYPE
                    ),
                properties = Properties.DEFAULT
            )
        // Unlike GIF, video uses the media's playStartTime and playDuration as its trim window,
        // with durationInMs as the full source length; e.g. playStartTime 2000 and playDuration
        // 3000 give the 2 s to 5 s span of the source.
        MediaType.VIDEO ->
            VisualNode(
                id = Identifier.createNew(),
                node =
                    Node.Video(
                        path = ResourcePath.Local(path),
                        size = mediaSize.toRendererSize(),
                        playStartTime = playStartTime.milliseconds,
                        playDuration = playDuration.milliseconds,
                        sourceDuration = durationInMs.milliseconds,
                        fitType = DEFAULT_FIT_TYPE
                    ).run {
                        (if (assetId != null) {
                            // The asset id tag is added only when present; either way the original
                            // path tag is then set on the result.
                            setAssetId(assetId)
                        } else {
                            this
                        }).setOriginalPath(path.value)
                    },
                properties = Properties.DEFAULT
            )
        // GIFs always start at zero and play for their whole source duration, looping as the GIF
        // itself defines.
        MediaType.GIF ->
            VisualNode(
                id = Identifier.createNew(),
                node =
                    Node.Gif(
                        path = ResourcePath.Local(path),
                        size = mediaSize.toRendererSize(),
                        fitType = DEFAULT_FIT_TYPE,
                        playStartTime = Duration.ZERO,
                        playDuration = durationInMs.milliseconds,
                        loop = Node.Gif.Loop.Intrinsic
                    ),
                properties = Properties.DEFAULT
            )
        MediaType.BLANK ->
            VisualNode(
                id = Identifier.createNew(),
                node =
                    Node.Blank(
                        size = mediaSize.toRendererSize()
                    ),
                properties = Properties.DEFAULT
            )
    }
}

/**
 * Audio carries no size or fit type; the trim window comes from playStartTime and playDuration and
 * the full length from durationInMs.
 */
fun Media.AudioMedia.toAudioRenderNode(): AudioNode {
    return AudioNode(
        id = Identifier.createNew(),
        playStartTime = playStartTime.milliseconds,
        playDuration = playDuration.milliseconds,
        sourceDuration = durationInMs.milliseconds,
        resourcePath = ResourcePath.Local(path)
    )
}

private fun MediaSize.toRendererSize() = Size(width = width, height = height)

/**
 * Visual media report their full source duration even when playDuration trims a video, whereas
 * audio reports the trimmed play duration; e.g. durationInMs 10000 with playDuration 4000 yields
 * 10 s for a video but 4 s for audio.
 */
val Media.totalPlayDuration get() =
    when (this) {
        is Media.VisualMedia -> durationInMs.milliseconds
        is Media.AudioMedia -> playDuration.milliseconds
    }
