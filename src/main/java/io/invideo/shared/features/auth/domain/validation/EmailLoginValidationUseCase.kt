/*
 * Validates an email-login request by running the email and password validators and combining
 * their failures into one SignUpError. No cross-field checks follow, so two fields that each pass
 * on their own give Ok.
 */
package io.invideo.shared.features.auth.domain.validation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getError
import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.EmailLoginRequest

class EmailLoginValidationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val emailValidationUseCase: EmailValidationUseCase,
    private val passwordValidationUseCase: PasswordValidationUseCase
) : ResultSuspendUseCase<EmailLoginRequest, Unit, SignUpError>(
    appDispatchers.cpu,
    crashReporter
) {

    override suspend fun executeWith(
        parameter: EmailLoginRequest
    ): Result<Unit, SignUpError> {
        // Both validators run before the check, so an invalid email and an invalid password are
        // reported together.
        val result1 = emailValidationUseCase(parameter.email)
        val result2 = passwordValidationUseCase(parameter.password)

        val allSuccess = listOf(result1, result2).all { it.get() != null }
        return if (!allSuccess) {
            // The email and password errors fill the second and third slots, and getError gives
            // null for a field that passed. The first and last slots are always null here.
            Err(
                SignUpError.InvalidInfo(
                    null,
                    result1.getError(),
                    result2.getError(),
                    null,
                )
            )
        } else {
            Ok(
                Unit
            )
        }
    }

    /**
     * Wraps a thrown exception as Unknown and keeps it as the cause.
     */
    override fun Throwable.toError(): SignUpError {
        return SignUpError.Unknown(this)
    }
}
