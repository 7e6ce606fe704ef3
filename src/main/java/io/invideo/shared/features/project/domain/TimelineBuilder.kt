/*
 * Turns picked visual medias into a new timeline. Each media becomes a render node paired with its
 * clip length, keeping the input order. The whole list goes to telemetry before the timeline
 * exists. The canvas size comes from the first media's aspect ratio, snapped to the nearest resize
 * mode and then to fixed pixel dimensions. TimelineFactory then creates the timeline from the list
 * and that size.
 */
package io.invideo.shared.features.project.domain

import io.invideo.shared.features.ProjectTelemetry
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.editor.timeline.store.TimelineFactory
import io.invideo.shared.libs.editor.timeline.store.actions.AddBaseMediaTimelineAction
import io.invideo.shared.libs.editor.timeline.store.tags.setAssetId
import io.invideo.shared.libs.editor.timeline.store.tags.setOriginalPath
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.RenderNode
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.timelineinteraction.data.DEFAULT_CANVAS_SIZE_MODE
import io.invideo.shared.libs.timelineinteraction.data.Media
import io.invideo.shared.libs.timelineinteraction.data.MediaSize
import io.invideo.shared.libs.timelineinteraction.data.MediaType
import io.invideo.shared.libs.timelineinteraction.data.ResizeMode
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class TimelineBuilder(
    private val timelineFactory: TimelineFactory,
    private val telemetry: ProjectTelemetry
) {

    /**
     * Clip length is durationInMs for every media type, so a photo's on-timeline length also comes
     * from this value.
     */
    fun buildTimeline(media: List<Media.VisualMedia>): Timeline {
        val list = ArrayList<AddBaseMediaTimelineAction.Media>(media.size).apply {
            for (item in media) {
                val renderer = item.toVisualRenderNode()
                val duration = item.durationInMs.toDuration(DurationUnit.MILLISECONDS)
                add(
                    AddBaseMediaTimelineAction.Media(
                        renderNode = renderer,
                        clipLength = duration,
                    )
                )
            }
        }
        // Telemetry sees the full action list before the factory call, even if that call later
        // fails.
        telemetry.eventAddBaseMediaEditor(list)

        // An empty list, or a first media without a size, falls back to DEFAULT_CANVAS_SIZE_MODE.
        // Only the first media affects the canvas.
        val firstMedia: Media.VisualMedia? = media.firstOrNull()
        val canvasAspectRatio = firstMedia?.mediaSize?.let {
            Size(it.width, it.height)
        }.let {
            it?.closestResizeMode() ?: DEFAULT_CANVAS_SIZE_MODE
        }.toSize()

        return timelineFactory.create(list, canvasAspectRatio)
    }

    // Picks the mode whose aspect ratio differs least from this size's, measured as a ratio in either direction.
    private fun Size.closestResizeMode(): ResizeMode {
        // For example, take a size with width/height 1.5. A mode with aspectRatio 1.0 gives 0.667,
        // folded to 1.5. A mode with aspectRatio 2.0 gives 1.333, so the second mode wins. Null
        // from minWithOrNull, which happens only if there are no modes, falls back to the default.
        return this.run { width / height }.let { widthPerHeight ->
            ResizeMode.values().minWithOrNull { a, b ->
                val aPerHeight = a.aspectRatio / widthPerHeight
                // Inverting ratios below 1 makes a mode twice too wide score the same as one twice
                // too narrow.
                val aMoreLess = if (aPerHeight < 1) 1 / aPerHeight else aPerHeight
                val bPerHeight = b.aspectRatio / widthPerHeight
                val bMoreLess = if (bPerHeight < 1) 1 / bPerHeight else bPerHeight
                aMoreLess.compareTo(bMoreLess)
            }
        } ?: DEFAULT_CANVAS_SIZE_MODE
    }

    /**
     * Each mode maps to fixed canvas dimensions in its own proportion, for example FOUR_BY_FIVE to
     * 1200 by 1500. Because the when is exhaustive, a new ResizeMode needs a branch here.
     */
    private fun ResizeMode.toSize(): Size {
        return when (this) {
            ResizeMode.NINE_BY_SIXTEEN -> Size(900.0, 1600.0)
            ResizeMode.SIXTEEN_BY_NINE -> Size(1600.0, 900.0)
            ResizeMode.FOUR_BY_THREE -> Size(1200.0, 900.0)
            ResizeMode.THREE_BY_FOUR -> Size(900.0, 1200.0)
            ResizeMode.ONE_BY_ONE -> Size(1000.0, 1000.0)
            ResizeMode.FOUR_BY_FIVE -> Size(1200.0, 1500.0)
        }
    }

    /**
     * Every node gets a fresh Identifier and default properties. The node kind follows mediaType.
     */
    private fun Media.VisualMedia.toVisualRenderNode(): RenderNode =
        VisualNode(
            id = Identifier.createNew(),
            node = when (mediaType) {
                // Video plays from zero for its whole source length at normal volume and speed.
                // The asset id tag is added only when assetId is non-null. The original path tag
                // is always set to the local path.
                MediaType.VIDEO ->
                    Node.Video(
                        path = ResourcePath.Local(this.path),
                        size = mediaSize.toRendererSize(),
                        playStartTime = Duration.ZERO,
                        playDuration = this.durationInMs.toDuration(DurationUnit.MILLISECONDS),
                        sourceDuration = this.durationInMs.toDuration(DurationUnit.MILLISECONDS),
                        fitType = DEFAULT_FIT_TYPE,
                        volume = 1f,
                        speed = 1f,
                    ).let { video ->
                        (this.assetId?.let(video::setAssetId) ?: video).setOriginalPath(video.path.value)
                    }

                // A photo node carries no timing of its own.
                MediaType.PHOTO ->
                    Node.Image(
                        path = ResourcePath.Local(this.path),
                        size = mediaSize.toRendererSize(),
                        fitType = DEFAULT_FIT_TYPE
                    )

                // A GIF plays from zero for durationInMs and loops with its intrinsic loop
                // setting.
                MediaType.GIF ->
                    Node.Gif(
                        path = ResourcePath.Local(this.path),
                        size = mediaSize.toRendererSize(),
                        fitType = DEFAULT_FIT_TYPE,
                        playStartTime = Duration.ZERO,
                        playDuration = this.durationInMs.toDuration(DurationUnit.MILLISECONDS),
                        loop = Node.Gif.Loop.Intrinsic
                    )

                // A blank node has only a size and no path.
                MediaType.BLANK ->
                    Node.Blank(
                        size = mediaSize.toRendererSize()
                    )
            },
            properties = Properties.DEFAULT
        )

    private fun MediaSize.toRendererSize() = Size(width = width, height = height)

    private companion object {
        // Every path-based node here uses this fit type.
        private val DEFAULT_FIT_TYPE: FitTypes = FitTypes.FIT_SHOW_ALL
    }
}
