/*
 * Registers a new user by email, forwarding the EmailSignUpRequest unchanged to
 * IAuthRepository.signupWithEmail and returning its Result as is. The network dispatcher goes to
 * the base class, and toError wraps a given Throwable in SignUpError.Unknown, which is the same
 * mapping EmailLoginUseCase uses.
 */
package io.invideo.shared.features.auth.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.data.EmailSignUpRequest
import io.invideo.shared.features.auth.domain.validation.SignUpError

class EmailSignUpUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository
) : ResultSuspendUseCase<EmailSignUpRequest, AuthResponse, SignUpError>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter
) {
    override suspend fun executeWith(parameter: EmailSignUpRequest): Result<AuthResponse, SignUpError> {
        return authRepository.signupWithEmail(parameter)
    }

    override fun Throwable.toError(): SignUpError.Unknown {
        return SignUpError.Unknown(this)
    }
}
