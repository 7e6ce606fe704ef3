/*
 * Fetches one transition by its id through the gfx repository, as a suspend use case whose base
 * class is given the app's disk dispatcher and the crash reporter.
 */
package io.invideo.shared.libs.gfxservice.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.gfxservice.domain.data.Transition

class FetchTransitionUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IGfxRepository,
) : SuspendUseCase<FetchTransitionUseCase.Param, Transition>(appDispatchers.disk, crashReporter) {

    override suspend fun execute(parameter: Param): Transition {
        // Passes the id on unchanged, with no check here for an empty id.
        return repository.getTransition(parameter.transitionId)
    }

    data class Param(
        val transitionId: String,
    )
}
