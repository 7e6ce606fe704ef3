/*
 * Collects the distinct transitions used by a remote timeline's clips and turns each into a
 * graphics model keyed by its transition id. For each transition, execute fetches its details by
 * server id, downloads the listed resources and maps everything into a graphics model, one
 * transition after another. During downloads it emits overall progress. Once all are done it emits
 * a single Success with the map.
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
import io.invideo.shared.libs.gfxservice.domain.FetchTransitionUseCase
import io.invideo.shared.libs.gfxservice.domain.TransitionGfxMapUseCase
import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import io.invideo.shared.libs.remotetimeline.model.v1.TransitionDto
import io.invideo.shared.libs.remotetimeline.visitor.timelineBaseClipExplorer
import io.invideo.shared.libs.remotetimeline.visitor.walk
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel

import kotlin.time.DurationUnit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

/**
 * The inherited use case runs this work on the CPU dispatcher from AppDispatchers and is given the
 * crash reporter.
 */
class GetTransitionsUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val fetchTransitionUseCase: FetchTransitionUseCase,
    private val transitionGfxMapUseCase: TransitionGfxMapUseCase,
    private val downloader: TemplateResourceDownloader,
) : FlowUseCase<GetTransitionsUseCase.Param, DownloadState<GetTransitionsUseCase.TransitionsData>>(
    dispatcher = appDispatchers.cpu,
    crashReporter = crashReporter,
) {
    data class Param(val templatedId: String, val remoteTimeline: TimelineDto)

    override fun execute(parameters: Param): Flow<Result<DownloadState<TransitionsData>, Throwable>> {
        return flow {
            val templatedId = parameters.templatedId
            val remoteTimeline = parameters.remoteTimeline

            // Find all unique transitions from the timeline's clips.
            val transitions = mutableSetOf<TransitionDto>()
            // The set keeps equal transitions once, so a transition shared by several clips is
            // fetched and downloaded once.
            remoteTimeline.walk(timelineBaseClipExplorer { baseClip ->
                baseClip.transition?.let { transitions.add(it) }
            })

            var current = 0
            // If no clip has a transition, the map is empty and Success is emitted with no
            // progress events; if two transitions share an id, the later one wins.
            val idToTransitionGfxModelMap = transitions.associate { transition ->
                // Fetch the transition from its server id.
                val transitionDto = fetchTransitionUseCase(FetchTransitionUseCase.Param(transition.serverId.value)).unwrap()

                // Start download transition from `transitionDto.resources`
                val offset = current * 100 / transitions.size
                // Each transition's progress is squeezed into its 100/size share of the total:
                // with 4 transitions, the third starts at offset 2*100/4 = 50. last() waits for
                // the download to finish before mapping.
                val downloadState = downloader.download(templatedId, transitionDto.resources.toSet())
                    .onProgress { progress ->
                        emit(Ok(DownloadState.Progress(offset + progress / transitions.size)))
                    }.last()
                // unwrap throws on an error result, which ends the flow without emitting Success.
                val transitionResources = downloadState.toResult().unwrap()
                // This increments only after the download, so the next transition's offset starts
                // where this one's share ends.
                current++

                val transitionGfxModel = transitionGfxMapUseCase(
                    TransitionGfxMapUseCase.Param(
                        transitionDto, transitionResources, transition.duration.toDouble(DurationUnit.SECONDS)
                    )
                ).unwrap()

                transition.id to transitionGfxModel
            }

            emit(Ok(DownloadState.Success(TransitionsData(idToTransitionGfxModelMap))))
        }
    }

    data class TransitionsData(
        val idToTransitionGfxModelMap: Map<IdentifierDto, TransitionGfxModel>,
    )
}
