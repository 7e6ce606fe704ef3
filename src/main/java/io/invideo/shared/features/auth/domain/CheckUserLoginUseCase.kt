/*
 * Reports whether a user is currently logged in by asking the auth repository, with the disk
 * dispatcher handed to the SuspendUseCase base.
 */
package io.invideo.shared.features.auth.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class CheckUserLoginUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val iAuthRepository: IAuthRepository,
) : SuspendUseCase<Unit, Boolean>(
        dispatcher = appDispatchers.disk,
        crashReporter = crashReporter,
    ) {
    /**
     * The Unit parameter carries no input; the result is exactly the repository's answer.
     */
    override suspend fun execute(parameter: Unit): Boolean = iAuthRepository.isLoggedIn()
}
