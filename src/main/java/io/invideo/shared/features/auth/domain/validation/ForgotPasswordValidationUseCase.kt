package io.invideo.shared.features.auth.domain.validation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getError

import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.ResetPasswordRequest

/**
 * Validates the information of a password reset request.
 */
class ForgotPasswordValidationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val emailValidationUseCase: EmailValidationUseCase,
) : ResultSuspendUseCase<ResetPasswordRequest, Unit, SignUpError>(
    dispatcher = appDispatchers.cpu,
    crashReporter = crashReporter
) {
    /**
     * Validates the email of a password reset request and returns the result of [Unit] or the
     * [SignUpError] if an error occurred.
     */
    override suspend fun executeWith(
        parameter: ResetPasswordRequest
    ): Result<Unit, SignUpError> {
        // Only the email is checked for a reset request.
        val emailResult =
            emailValidationUseCase(parameter.email)

        // A single-item list keeps the same all-pass check as the sign-up validation.
        val results = listOf(emailResult)

        return if (results.all { it.get() != null }) {
            Ok(Unit)
        } else {
            // Name and password are always null here, because nothing else was validated.
            Err(
                SignUpError.InvalidInfo(
                    fullNameError = null,
                    emailError = emailResult.getError(),
                    passwordError = null,
                    throwable = null,
                )
            )
        }
    }

    /**
     * Converts a thrown [Throwable] to a [SignUpError]. Currently wraps it in
     * [SignUpError.Unknown].
     */
    override fun Throwable.toError(): SignUpError = SignUpError.Unknown(this)
}
