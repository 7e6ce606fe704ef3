/*
 * Reports whether a login has been recorded before by asking
 * IAuthRepository.getHasPreviouslyLoggedIn on the disk dispatcher.
 * MarkHasPreviouslyLoggedInUseCase calls the matching markHasPreviouslyLoggedIn on the same
 * repository.
 */
package io.invideo.shared.features.auth.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class GetHasPreviouslyLoggedInUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val repository: IAuthRepository
) : SuspendUseCase<Unit, Boolean>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {
    override suspend fun execute(parameter: Unit): Boolean {
        return repository.getHasPreviouslyLoggedIn()
    }
}
