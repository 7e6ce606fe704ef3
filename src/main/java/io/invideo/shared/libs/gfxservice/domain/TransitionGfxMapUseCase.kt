/*
 * Builds a TransitionGfxModel from a transition, a download map and a duration, running as a
 * suspend use case on the disk dispatcher with crash reporting passed to the base class.
 * ShaderInfoUseCase resolves the shader from the transition's shader kind, resource map and the
 * download map. The other model fields are copied from the transition and the requested duration.
 */
package io.invideo.shared.libs.gfxservice.domain

import com.github.michaelbull.result.unwrap
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.Transition
import io.invideo.shared.libs.timelineinteraction.data.TransitionGfxModel

class TransitionGfxMapUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val shaderInfoUseCase: ShaderInfoUseCase,
) : SuspendUseCase<TransitionGfxMapUseCase.Param, TransitionGfxModel>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param): TransitionGfxModel {
        val transition = parameter.transition
        val downloadMap = parameter.downloadMap
        // unwrap throws when the shader lookup returns an error, so a failed lookup ends execute
        // instead of building a model without shader info.
        val shaderInfo = shaderInfoUseCase(
            ShaderInfoUseCase.Param(transition.shaderKind, transition.resourceMap, downloadMap)
        ).unwrap()
        return TransitionGfxModel(
            transition.id,
            shaderInfo,
            parameter.duration,
            transition.isPro,
            transition.thumbnailUrl
        )
    }

    data class Param(
        val transition: Transition,
        val downloadMap: Map<String, String>,
        val duration: Double,
    )
}
