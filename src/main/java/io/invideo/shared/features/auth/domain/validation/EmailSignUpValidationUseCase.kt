package io.invideo.shared.features.auth.domain.validation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getError

import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.EmailSignUpRequest

/**
 * Validates all information related to signing up with email and password.
 */
class EmailSignUpValidationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val fullNameValidationUseCase: FullNameValidationUseCase,
    private val emailValidationUseCase: EmailValidationUseCase,
    private val passwordValidationUseCase: PasswordValidationUseCase
) : ResultSuspendUseCase<EmailSignUpRequest, Unit, SignUpError>(
    dispatcher = appDispatchers.cpu,
    crashReporter = crashReporter
) {
    /**
     * Validates all information related to signing up and returns the result of [Unit] or the
     * [SignUpError] if an error occurred.
     */
    override suspend fun executeWith(
        parameter: EmailSignUpRequest
    ): Result<Unit, SignUpError> {
        // All three checks run before any decision, so a failed sign-up reports every bad field
        // together, not just the first one found.
        val fullNameResult =
            fullNameValidationUseCase(parameter.fullName)
        val emailResult =
            emailValidationUseCase(parameter.email)
        val passwordResult =
            passwordValidationUseCase(parameter.password)

        val results = listOf(fullNameResult, emailResult, passwordResult)

        // get() yields the Ok value or null on Err; the Ok value here is Unit, never null, so this
        // is true only when every check passed.
        return if (results.all { it.get() != null }) {
            Ok(Unit)
        } else {
            // getError() is null for each field that passed, so only the failing fields carry an
            // error.
            Err(
                SignUpError.InvalidInfo(
                    fullNameError = fullNameResult.getError(),
                    emailError = emailResult.getError(),
                    passwordError = passwordResult.getError(),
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
