/*
 * Turns an Effect into an EffectGfxModel. execute asks ShaderInfoUseCase for shader data built
 * from the effect's shader kind, its resource map and the caller's download map. It then packs
 * that data with the effect's id and pro flag.
 */
package io.invideo.shared.features.mediaGfx.domain

import com.github.michaelbull.result.unwrap
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.ShaderInfoUseCase
import io.invideo.shared.libs.gfxservice.domain.data.Effect
import io.invideo.shared.libs.timelineinteraction.data.EffectGfxModel

class EffectGfxMapUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val shaderInfoUseCase: ShaderInfoUseCase
) :
    SuspendUseCase<EffectGfxMapUseCase.Param, EffectGfxModel>(
        dispatcher = appDispatchers.disk,
        crashReporter = crashReporter
    ) {

    override suspend fun execute(parameter: Param): EffectGfxModel {
        // unwrap throws if the shader lookup returns an Err, so no model is built and the failure
        // propagates out of execute.
        return shaderInfoUseCase.invoke(
            ShaderInfoUseCase.Param(
                shaderKind = parameter.effect.shaderKind,
                resources = parameter.effect.resourceMap,
                downloadMap = parameter.downloadMap
            )
        ).unwrap().let {
            EffectGfxModel(
                id = parameter.effect.id,
                shadersData = it,
                isPro = parameter.effect.isPro
            )
        }
    }

    /**
     * downloadMap is handed unchanged to the shader lookup.
     */
    data class Param(val effect: Effect, val downloadMap: Map<String, String>)
}
