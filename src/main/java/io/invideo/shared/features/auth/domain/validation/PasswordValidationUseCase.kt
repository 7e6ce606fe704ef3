package io.invideo.shared.features.auth.domain.validation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.Errors

/**
 * Takes in a string representation of a users password and returns a [Result] indicating if the
 * information is valid or not.
 */
class PasswordValidationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter
) : ResultSuspendUseCase<String, Unit, Errors.Password>(
    dispatcher = appDispatchers.cpu,
    crashReporter = crashReporter
) {
    /**
     * Checks if a [String] is a valid password and returns the [Result] to be consumed or passed
     * along by a calling use case.
     */
    override suspend fun executeWith(parameter: String): Result<Unit, Errors.Password> =
        when {
            // Empty input gets its own error and is tested first; otherwise it would be reported
            // as IncorrectLength.
            parameter.isEmpty() -> Err(Errors.Password.Empty)
            // The bounds are inclusive and count UTF-16 chars: 5 chars fails, 6 and 50 pass, 51 is
            // TooLong.
            parameter.length < MIN_PASSWORD_LENGTH ->
                Err(Errors.Password.IncorrectLength(MIN_PASSWORD_LENGTH))
            parameter.length > MAX_PASSWORD_LENGTH ->
                Err(Errors.Password.TooLong(MAX_PASSWORD_LENGTH))
            else -> Ok(Unit)
        }

    /**
     * Adds more relevant information to a thrown [Throwable]. Currently returns
     * [Errors.Password.Unknown] as the generic error type.
     */
    override fun Throwable.toError(): Errors.Password = Errors.Password.Unknown
    companion object {
        /**
         * Both limits are also handed to the returned errors, so any message built from them stays
         * in step with these values.
         */
        private const val MIN_PASSWORD_LENGTH = 6
        private const val MAX_PASSWORD_LENGTH = 50
    }
}
