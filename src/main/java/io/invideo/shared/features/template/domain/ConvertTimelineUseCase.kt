/*
 * Converts a remote timeline DTO into an editor Timeline, using lookup tables that the caller
 * prepares beforehand. execute wraps the Param maps in three private provider adapters and passes
 * them, with the DTO, to the injected converter, which can query them for sizes, local paths,
 * fonts and graphics models. Every adapter lookup uses getValue, so each path, URL or identifier
 * that the converter asks about must already be a key. A missing key throws NoSuchElementException
 * out of execute. The CPU dispatcher and crash reporter go only to the SuspendUseCase base class.
 */
package io.invideo.shared.features.template.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import io.invideo.shared.libs.remotetimeline.timelineconverter.FontProvider
import io.invideo.shared.libs.remotetimeline.timelineconverter.GfxModelProvider
import io.invideo.shared.libs.remotetimeline.timelineconverter.MediaInfoProvider
import io.invideo.shared.libs.remotetimeline.timelineconverter.TimelineDtoToTimelineConverter
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel

class ConvertTimelineUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val converter: TimelineDtoToTimelineConverter,
) : SuspendUseCase<ConvertTimelineUseCase.Param, Timeline>(appDispatchers.cpu, crashReporter) {

    data class Param(
        val remoteTimeline: TimelineDto,
        val mediaPathsToSizeMaps: MediaPathsToSizeMaps,
        val mediaUrlsToLocalPath: MediaUrlsToLocalPath,
        val fontData: FontData,
        val transitionsData: TransitionsData,
        val animationsData: AnimationsData,
    )

    /**
     * Keyed by local file path, not by URL, so a caller resolves a URL through
     * MediaUrlsToLocalPath first; for example, an image URL maps to a path, and that path must
     * also be a key in images here.
     */
    data class MediaPathsToSizeMaps(
        val images: Map<String, Size>,
        val videos: Map<String, Size>,
    )

    /**
     * Audio has a URL map but no size map, so audio sizes cannot be looked up.
     */
    data class MediaUrlsToLocalPath(
        val images: Map<String, String>,
        val audio: Map<String, String>,
        val video: Map<String, String>,
    )

    data class FontData(
        val defaultFontPath: String,
        val idToFontGfxModelMap: Map<IdentifierDto, FontGfxModel>,
    )

    data class TransitionsData(
        val idToTransitionGfxModelMap: Map<IdentifierDto, TransitionGfxModel>,
    )

    data class AnimationsData(
        val idToAnimationGfxModelMap: Map<IdentifierDto, AnimationGfxModel>,
    )

    /**
     * Builds fresh adapters on each call, and they read only this Param, so separate calls share
     * no lookup state.
     */
    override suspend fun execute(parameter: Param): Timeline {
        val timelineDto = parameter.remoteTimeline
        val mediaInfoProvider = MediaInfoProviderImpl(
            pathsToSizeMaps = parameter.mediaPathsToSizeMaps,
            urlsToLocalPath = parameter.mediaUrlsToLocalPath
        )

        val fontProvider = FontProviderImpl(parameter.fontData)
        val gfxModelProvider = GfxModelProviderImpl(
            transitionsData = parameter.transitionsData,
            animationsData = parameter.animationsData,
        )

        return converter.convert(
            timelineDto = timelineDto,
            mediaInfoProvider = mediaInfoProvider,
            fontProvider = fontProvider,
            gfxModelProvider = gfxModelProvider
        )
    }

    private class MediaInfoProviderImpl(
        private val pathsToSizeMaps: MediaPathsToSizeMaps,
        private val urlsToLocalPath: MediaUrlsToLocalPath,
    ) : MediaInfoProvider {
        /**
         * getValue throws for an unknown path instead of returning null, so a video whose size was
         * not measured fails the whole conversion.
         */
        override fun getVideoSize(localPath: String): Size = pathsToSizeMaps.videos.getValue(localPath)

        override fun getImageSize(localPath: String): Size = pathsToSizeMaps.images.getValue(localPath)

        override fun getImageLocalPath(url: String): String = urlsToLocalPath.images.getValue(url)

        override fun getVideoLocalPath(url: String): String = urlsToLocalPath.video.getValue(url)

        override fun getAudioLocalPath(url: String): String = urlsToLocalPath.audio.getValue(url)
    }

    private class FontProviderImpl(private val fontData: FontData) : FontProvider {
        override fun getDefaultFontPath(): String = fontData.defaultFontPath
        /**
         * Matched by IdentifierDto equality; the default font path is returned as given and is not
         * checked against the font map.
         */
        override fun getFontGfxModel(id: IdentifierDto): FontGfxModel = fontData.idToFontGfxModelMap.getValue(id)
    }

    private class GfxModelProviderImpl(
        private val transitionsData: TransitionsData,
        private val animationsData: AnimationsData,
    ) : GfxModelProvider {
        /**
         * Transitions and animations use separate maps, so an identifier present in only one of
         * them resolves only through its matching method.
         */
        override fun getTransitionGfx(id: IdentifierDto): TransitionGfxModel = transitionsData.idToTransitionGfxModelMap.getValue(id)

        override fun getAnimationsGfx(id: IdentifierDto): AnimationGfxModel = animationsData.idToAnimationGfxModelMap.getValue(id)
    }
}
