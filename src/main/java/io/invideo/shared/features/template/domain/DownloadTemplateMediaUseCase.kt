/*
 * Gathers the image, video and audio URLs referenced by a template's timeline, downloads each
 * group through the downloader, and emits progress states followed by one success state holding
 * URL-to-local-path maps. The three groups are downloaded one after another (images, then videos,
 * then audios), and each group's share of the overall progress is proportional to how many URLs it
 * holds.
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
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import io.invideo.shared.libs.remotetimeline.visitor.timelineAudioClipExplorer
import io.invideo.shared.libs.remotetimeline.visitor.timelineNodeDtoExplorer
import io.invideo.shared.libs.remotetimeline.visitor.walk
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

/**
 * Runs its flow on the disk dispatcher taken from AppDispatchers.
 */
class DownloadTemplateMediaUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val downloader: TemplateResourceDownloader
) : FlowUseCase<DownloadTemplateMediaUseCase.Param, DownloadState<DownloadTemplateMediaUseCase.DownloadedTemplateMedia>>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {
    override fun execute(parameters: Param): Flow<Result<DownloadState<DownloadedTemplateMedia>, Throwable>> = flow {
        val (templatedId, timelineDto) = parameters
        // Sets drop repeated URLs, so each group's size counts distinct URLs only.
        val images = mutableSetOf<String>()
        val video = mutableSetOf<String>()
        timelineDto.walk(
            walker = timelineNodeDtoExplorer(
                onVisitImageNode = { images.add(it.url) },
                onVisitVideoNode = { video.add(it.url) }
            )
        )

        val audios = mutableSetOf<String>()
        timelineDto.walk(
            walker = timelineAudioClipExplorer { audios.add(it.renderNode.url) }
        )

        val states = listOf(images, video, audios)
        // For group sizes 2, 1 and 1 the total is 4, and the running sums 0, 2, 3, 4 below give
        // the ranges 0..0.5, 0.5..0.75 and 0.75..1.
        val totalSize = states.fold(0) { acc, curr -> acc + curr.size }

        // Consecutive sub-ranges of 0..1, each weighted by the size of its media set
        val keyToScale = states
            .fold(emptySequence<Int>()) { acc, curr -> acc + curr.size }
            .scan(0f) { acc, i -> acc + i.toFloat() }
            .zipWithNext { a, b -> (a / totalSize)..(b / totalSize) }
            .iterator()

        val resultMap = mutableMapOf<Set<String>, Map<String, String>>()
        for (map in states) {
            // The iterator yields one range per group in the same order as states, so each next()
            // pairs a group with its own range.
            val scale = keyToScale.next()
            // Only the downloader's last emission is kept, and unwrap throws on an error result,
            // which ends the flow before any later group is downloaded.
            resultMap[map] = downloader
                .download(templatedId, map)
                .onProgress { progress ->
                    val value = (progress * (scale.endInclusive - scale.start)) + (scale.start * 100)
                    // The range start is multiplied by 100 but progress is only scaled by the
                    // range width: progress 50 in 0.5..0.75 gives 50*0.25+50 = 62.5, which rounds
                    // to 63.
                    emit(Ok(DownloadState.Progress(value.roundToInt())))
                }
                .last()
                .toResult()
                .unwrap()
        }

        val result = DownloadedTemplateMedia(
            imagesUrlToLocalPathMap = resultMap.getValue(images),
            videosUrlToLocalPathMap = resultMap.getValue(video),
            audiosUrlToLocalPathMap = resultMap.getValue(audios)
        )
        // Success is emitted only after all three groups have finished downloading.
        emit(Ok(DownloadState.Success(result)))
    }

    data class Param(
        val templatedId: String,
        val timelineDto: TimelineDto
    )

    data class DownloadedTemplateMedia(
        val imagesUrlToLocalPathMap: Map<String, String>,
        val videosUrlToLocalPathMap: Map<String, String>,
        val audiosUrlToLocalPathMap: Map<String, String>
    )
}
