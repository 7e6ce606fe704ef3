/*
 * Fetches one animation by its id through the gfx repository, as a suspend use case whose base
 * class is given the app's disk dispatcher and the crash reporter.
 */
package io.invideo.shared.libs.gfxservice.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.Animation

class FetchAnimationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IGfxRepository,
) : SuspendUseCase<FetchAnimationUseCase.Param, Animation>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param): Animation {
        // Passes the id on unchanged, with no check here for an empty id.
        return repository.getAnimation(parameter.animId)
    }

    data class Param(
        val animId: String,
    )
}
