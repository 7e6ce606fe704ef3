/*
 * Deletes the user's account through the repository and then runs the logout use case, with the
 * network dispatcher handed to the SuspendUseCase base.
 */
package io.invideo.shared.features.auth.domain

import io.invideo.shared.features.auth.domain.LogoutUseCase
import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class DeleteAccountUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository,
    private val logoutUseCase: LogoutUseCase,
) : SuspendUseCase<Unit, Unit>(
        dispatcher = appDispatchers.network,
        crashReporter = crashReporter,
    ) {
    override suspend fun execute(parameter: Unit) {
        authRepository.deleteAccount()
        // Logout starts only after deleteAccount returns normally; if deletion throws, logout is
        // skipped and the exception leaves execute.
        logoutUseCase.executeWith(Unit)
    }
}
