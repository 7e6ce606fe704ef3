/*
 * Requests a password reset by forwarding the ResetPasswordRequest to
 * IAuthRepository.resetPassword and returning its Result untouched. Although this is not a
 * sign-up, its failures use SignUpError, and toError wraps a given Throwable in
 * SignUpError.Unknown; the network dispatcher is handed to the base class.
 */
package io.invideo.shared.features.auth.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.ResetPasswordRequest
import io.invideo.shared.features.auth.domain.data.ResetPasswordResponse
import io.invideo.shared.features.auth.domain.validation.SignUpError

class ForgotPasswordUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository
) : ResultSuspendUseCase<ResetPasswordRequest, ResetPasswordResponse, SignUpError>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {
    override suspend fun executeWith(parameter: ResetPasswordRequest): Result<ResetPasswordResponse, SignUpError> {
        return authRepository.resetPassword(parameter)
    }

    override fun Throwable.toError(): SignUpError.Unknown {
        return SignUpError.Unknown(this)
    }
}
