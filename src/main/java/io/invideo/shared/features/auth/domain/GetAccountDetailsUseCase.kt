/*
 * Reads the stored user info through IAuthRepository.getUserInfo on the disk dispatcher. It takes
 * no input, returns a plain UserInfo rather than a Result, and defines no error mapping of its
 * own.
 */
package io.invideo.shared.features.auth.domain

import io.invideo.arch.core.domain.SuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.data.sources.local.UserInfo

class GetAccountDetailsUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository
) : SuspendUseCase<Unit, UserInfo>(
    dispatcher = appDispatchers.disk,
    crashReporter = crashReporter
) {
    override suspend fun execute(parameter: Unit): UserInfo {
        return authRepository.getUserInfo()
    }
}
