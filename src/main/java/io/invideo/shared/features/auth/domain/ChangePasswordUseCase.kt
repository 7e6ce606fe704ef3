/*
 * Changes the user's password by forwarding the request to the auth repository, with the network
 * dispatcher and crash reporter handed to the ResultSuspendUseCase base. The repository's Result
 * is passed on unchanged, and toError supplies the error form for a Throwable.
 */
package io.invideo.shared.features.auth.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.ChangePasswordError
import io.invideo.shared.features.auth.domain.data.ChangePasswordRequest
import io.invideo.shared.features.auth.domain.data.ChangePasswordResponse

class ChangePasswordUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository,
) : ResultSuspendUseCase<ChangePasswordRequest, ChangePasswordResponse, ChangePasswordError>(
        dispatcher = appDispatchers.network,
        crashReporter = crashReporter,
    ) {
    /**
     * Whatever success or ChangePasswordError the repository returns goes straight back to the
     * caller without remapping.
     */
    override suspend fun executeWith(
        parameter: ChangePasswordRequest,
    ): Result<ChangePasswordResponse, ChangePasswordError> = authRepository.changePassword(parameter)

    /**
     * Wraps the Throwable itself in Unknown, so the original cause stays reachable from the error
     * value.
     */
    override fun Throwable.toError(): ChangePasswordError = ChangePasswordError.Unknown(this)
}
