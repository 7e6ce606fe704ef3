/*
 * Triggers IAuthRepository.migrateJWT on the network dispatcher with no input or result. Unlike
 * the other use cases here, it keeps appDispatchers as a public property instead of only a
 * constructor argument.
 */
package io.invideo.shared.features.auth.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter

class MigrateJWTUseCase(
    val appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository
) : SuspendUseCase<Unit, Unit>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {
    override suspend fun execute(parameter: Unit) {
        authRepository.migrateJWT()
    }
}
