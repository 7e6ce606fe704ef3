/*
 * Checks a password-change request in stages. First each of the three passwords is validated on
 * its own. Then the old and new passwords must differ, and the new one must match its
 * confirmation. The first failing stage ends the check with its error.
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
import io.invideo.shared.features.auth.domain.data.ChangePasswordError
import io.invideo.shared.features.auth.domain.data.ChangePasswordRequest

class ChangePasswordValidationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter,
    private val passwordValidationUseCase: PasswordValidationUseCase
) : ResultSuspendUseCase<ChangePasswordRequest, Unit, ChangePasswordError>(
    appDispatchers.cpu,
    crashReporter
) {

    override suspend fun executeWith(
        parameter: ChangePasswordRequest
    ): Result<Unit, ChangePasswordError> {
        // All three validations run before anything is checked, so every failing field is reported
        // at once rather than only the first.
        val result1 = passwordValidationUseCase(parameter.oldPassword)
        val result2 = passwordValidationUseCase(parameter.newPassword)
        val result3 = passwordValidationUseCase(parameter.confirmPassword)

        val allSuccess = listOf(result1, result2, result3).all { it.get() != null }
        if (!allSuccess) {
            // getError gives null for a field that passed, so only failing fields carry an error,
            // and the throwable is left null.
            return Err(
                ChangePasswordError.InValidInfo(
                    result1.getError(),
                    result2.getError(),
                    result3.getError(),
                    null,
                )
            )
        }

        // This runs before the confirmation check. If old is "a1", new is "a1" and confirm is
        // "b2", the result is OldAndNewPasswordSame, not Mismatch.
        if (parameter.oldPassword == parameter.newPassword) {
            return Err(ChangePasswordError.OldAndNewPasswordSame(null))
        }

        if (parameter.newPassword != parameter.confirmPassword) {
            return Err(ChangePasswordError.Mismatch(null))
        }

        return Ok(Unit)
    }

    /**
     * Wraps a thrown exception as Unknown and keeps it as the cause.
     */
    override fun Throwable.toError(): ChangePasswordError {
        return ChangePasswordError.Unknown(this)
    }
}
