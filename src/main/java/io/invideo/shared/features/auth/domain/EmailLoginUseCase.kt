/*
 * Logs a user in with email credentials by passing the EmailLoginRequest straight to
 * IAuthRepository.loginWithEmail and returning that Result unchanged. It hands the network
 * dispatcher to the base class, and its toError override wraps any Throwable it is given in
 * SignUpError.Unknown, so login shares the sign-up error type.
 */
package io.invideo.shared.features.auth.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.data.EmailLoginRequest
import io.invideo.shared.features.auth.domain.validation.SignUpError

class EmailLoginUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository
) : ResultSuspendUseCase<EmailLoginRequest, AuthResponse, SignUpError>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {
    override suspend fun executeWith(parameter: EmailLoginRequest): Result<AuthResponse, SignUpError> {
        return authRepository.loginWithEmail(parameter)
    }

    override fun Throwable.toError(): SignUpError.Unknown {
        return SignUpError.Unknown(this)
    }
}
