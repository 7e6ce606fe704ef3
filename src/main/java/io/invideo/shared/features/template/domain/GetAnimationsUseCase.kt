/*
 * Collects each distinct animation used by the visual leaf nodes of a remote timeline, fetches it,
 * and converts it into a graphics model sized to that animation's duration. Work runs on the CPU
 * dispatcher as a flow that emits one Progress value per fetched animation, then a single Success
 * carrying the id-to-model map.
 */
package io.invideo.shared.features.template.domain

import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.unwrap
import io.invideo.arch.core.domain.FlowUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.template.domain.data.DownloadState
import io.invideo.shared.libs.gfxservice.domain.FetchAnimationUseCase
import io.invideo.shared.libs.gfxservice.domain.data.toGfxModel
import io.invideo.shared.libs.remotetimeline.model.common.IdentifierDto
import io.invideo.shared.libs.remotetimeline.model.v1.AnimationDto
import io.invideo.shared.libs.remotetimeline.model.v1.TimelineDto
import io.invideo.shared.libs.remotetimeline.visitor.timelineVisualLeafNodeExplorer
import io.invideo.shared.libs.remotetimeline.visitor.walk
import io.invideo.shared.libs.timelineinteraction.data.AnimationGfxModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.time.DurationUnit

public class GetAnimationsUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val fetchAnimationUseCase: FetchAnimationUseCase
) : FlowUseCase<GetAnimationsUseCase.Param, DownloadState<out GetAnimationsUseCase.AnimationData>>(
    dispatcher = appDispatchers.cpu,
    crashReporter = crashReporter
) {
    data class Param(val remoteTimeline: TimelineDto)

    data class AnimationData(val idToAnimationGfxModelMap: Map<IdentifierDto, AnimationGfxModel>)

    override fun execute(parameters: Param): Flow<Result<DownloadState<AnimationData>, Throwable>> = flow<Result<DownloadState<AnimationData>, Throwable>> {
        val remoteTimeline = parameters.remoteTimeline

        /**
         * A set keeps only one of any animations that are equal by AnimationDto equality, so each
         * is fetched once.
         */
        val uniqueAnimations = mutableSetOf<AnimationDto>()

        remoteTimeline.walk(timelineVisualLeafNodeExplorer {
            it.animations.forEach { animation ->
                uniqueAnimations.add(animation)
            }
        })

        var idx = 0
        /**
         * Fetches run one after another inside associate. unwrap throws on a failed fetch, which
         * ends the flow before Success is emitted. If two distinct animations share an id, the
         * later one wins in the map.
         */
        val idToGlyphGfxDataMap = uniqueAnimations.associate { animationDto ->
            val animation = fetchAnimationUseCase(
                FetchAnimationUseCase.Param(
                    animId = animationDto.serverId.value
                )
            ).unwrap()
            idx += 1
            // This is an integer percentage: with 3 animations it emits 33, 66 and 100. With no
            // animations the loop never runs, so there is no division by zero and only Success is
            // emitted.
            val progress = idx * 100 / uniqueAnimations.size
            emit(Ok(DownloadState.Progress(progress)))
            val animationGfxModel = animation.toGfxModel(
                durationInSec = animationDto.duration.toDouble(DurationUnit.SECONDS)
            )
            animationDto.id to animationGfxModel
        }
        emit(Ok(DownloadState.Success(AnimationData(idToGlyphGfxDataMap))))
    }
}
