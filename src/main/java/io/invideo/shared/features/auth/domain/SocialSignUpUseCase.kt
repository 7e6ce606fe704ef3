/*
 * Signs a user up through a third-party provider by choosing the repository call that matches the
 * request's socialAuthProvider. The same SocialSignUpRequest is passed through untouched and the
 * repository's Result is returned as is. A Throwable is turned into SignUpError.Unknown, and work
 * runs on the network dispatcher.
 */
package io.invideo.shared.features.auth.domain

import com.github.michaelbull.result.Result
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.data.SocialAuthProvider
import io.invideo.shared.features.auth.domain.data.SocialSignUpRequest
import io.invideo.shared.features.auth.domain.validation.SignUpError

class SocialSignUpUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val authRepository: IAuthRepository
) : ResultSuspendUseCase<SocialSignUpRequest, AuthResponse, SignUpError>(
    dispatcher = appDispatchers.network,
    crashReporter = crashReporter,
) {
    override suspend fun executeWith(parameter: SocialSignUpRequest): Result<AuthResponse, SignUpError> {
        // The when has no else branch, so adding a SocialAuthProvider constant stops this from
        // compiling until a branch for it is added here.
        return when (parameter.socialAuthProvider) {
            SocialAuthProvider.FACEBOOK -> authRepository.signupWithFacebook(parameter)
            SocialAuthProvider.GOOGLE -> authRepository.signupWithGoogle(parameter)
            SocialAuthProvider.APPLE -> authRepository.signupWithApple(parameter)
        }
    }

    override fun Throwable.toError(): SignUpError.Unknown {
        return SignUpError.Unknown(this)
    }
}
