/*
 * Wraps the repository's logout as a use case, giving the base the disk dispatcher and crash
 * reporter. execute only forwards to executeWith, which holds the actual work, so both entry
 * points always do the same thing.
 */
package io.invideo.shared.features.auth.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

/**
 * Ends the session: the repository drops the stored token and user.
 */
class LogoutUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository,
) : SuspendUseCase<Unit, Unit>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter,
) {
    override suspend fun execute(parameter: Unit) = executeWith(parameter)

    /**
     * Runs the logout on the caller's dispatcher, for use cases that log out as one of their steps.
     */
    suspend fun executeWith(parameter: Unit) {
        authRepository.logoutUser()
    }
}
