/*
 * Collects every distinct font used in a remote timeline, looks up each font's details, downloads
 * its file for the template and reports overall progress as a flow. The use case runs on the disk
 * dispatcher. Execute first copies a bundled default font, then walks the timeline to gather font
 * ids and resolves them one at a time. It emits Progress states along the way and ends with one
 * Success holding the default path and an id-to-font map. Any failed step throws from unwrap and
 * ends the flow.
 */
package io.invideo.shared.features.template.domain

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.unwrap

import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.template.data.sources.remote.TemplateResourceDownloader
import io.invideo.shared.features.template.data.sources.remote.onProgress
import io.invideo.shared.features.template.data.sources.remote.toResult
import io.invideo.shared.features.template.domain.data.DownloadState
import io.invideo.shared.libs.fontservice.domain.FetchFontUseCase
import io.invideo.shared.libs.fontservice.domain.data.toGfxModel
import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import io.invideo.shared.libs.remotetimeline.visitor.timelineNodeDtoExplorer
import io.invideo.shared.libs.remotetimeline.visitor.walk
import io.invideo.shared.libs.timelineinteraction.data.FontGfxModel
import io.invideo.shared.libs.timelineservice.domain.CopyBundleResourceUseCase

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

class GetFontsDataUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val copyBundleResourceUseCase: CopyBundleResourceUseCase,
    private val fetchFontUseCase: FetchFontUseCase,
    private val downloader: TemplateResourceDownloader,
) : FlowUseCase<GetFontsDataUseCase.Param, DownloadState<GetFontsDataUseCase.FontsData>>(
    appDispatchers.disk,
    crashReporter,
) {

    override fun execute(
        parameters: Param
    ): Flow<Result<DownloadState<FontsData>, Throwable>> {
        return flow {
            val (templatedId, dto) = parameters
            // The bundled font is copied before any font lookup, so a failed copy stops the flow
            // before any Progress is emitted.
            val defaultFontPath = copyBundleResourceUseCase.invoke(
                CopyBundleResourceUseCase.Param(
                    "fonts/roboto.ttf",
                    false,
                ),
            ).unwrap()
            // A set means a font used by several nodes is downloaded once; with no fonts the
            // lambda never runs, so Success comes with an empty map.
            val uniqueFontIds = mutableSetOf<IdentifierDto>()
            dto.walk(timelineNodeDtoExplorer { uniqueFontIds.add(it.fontId) })
            // This counter is safe to mutate because associateWith visits the ids one after
            // another.
            var totalDone = 0
            val downloadedFonts = uniqueFontIds.associateWith {
                val font = fetchFontUseCase(
                    FetchFontUseCase.Param(
                        it.value,
                    ),
                ).unwrap()
                // Each font takes an equal share of the overall progress
                val baseProgress = 100.times(totalDone++).div(uniqueFontIds.size)
                // With three fonts, the second starts at 100*1/3 = 33 and its own progress is
                // divided by 3, so each font fills about a third of the range.
                val urlsToPaths = downloader.download(
                    templatedId,
                    setOf(font.fileUrl),
                ).onProgress { progress ->
                    emit(Ok(DownloadState.Progress(baseProgress + progress.div(uniqueFontIds.size))))
                }.last()
                    .toResult()
                    .unwrap()
                // getValue throws if the downloader returned no path for this font's URL.
                font.toGfxModel(urlsToPaths.getValue(font.fileUrl))
            }
            emit(
                Ok(
                    DownloadState.Success(
                        FontsData(
                            defaultFontPath,
                            downloadedFonts,
                        ),
                    ),
                ),
            )
        }
    }

    /**
     * The template id is passed to the downloader, and the timeline is scanned for font ids.
     */
    data class Param(
        val templatedId: String,
        val remoteTimeline: TimelineDto,
    )

    /**
     * The map's keys are the unique font ids found in the timeline.
     */
    data class FontsData(
        val defaultFontPath: String,
        val idToFontGfxModelMap: Map<IdentifierDto, FontGfxModel>,
    )
}
