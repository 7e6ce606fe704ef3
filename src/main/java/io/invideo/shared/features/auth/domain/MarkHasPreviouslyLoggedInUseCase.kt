/*
 * Calls IAuthRepository.markHasPreviouslyLoggedIn on the disk dispatcher, which
 * GetHasPreviouslyLoggedInUseCase later reads back. It has no input or output and reports failure
 * only by throwing.
 */
package io.invideo.shared.features.auth.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class MarkHasPreviouslyLoggedInUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IAuthRepository
) : SuspendUseCase<Unit, Unit>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {
    public override suspend fun execute(parameter: Unit) {
        repository.markHasPreviouslyLoggedIn()
    }
}
