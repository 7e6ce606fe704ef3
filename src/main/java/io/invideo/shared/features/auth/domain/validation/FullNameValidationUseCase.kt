package io.invideo.shared.features.auth.domain.validation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.Errors

/**
 * Takes in a string representation of a user name and returns a [Result] indicating if the
 * information is valid or not.
 */
class FullNameValidationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter
) : ResultSuspendUseCase<String, Unit, Errors.FullName>(
    dispatcher = appDispatchers.cpu,
    crashReporter = crashReporter
) {
    /**
     * Checks if a [String] full name is valid and returns the [Result] to be consumed or passed
     * along by a calling use case.
     */
    override suspend fun executeWith(
        parameter: String
    ): Result<Unit, Errors.FullName> =
        when {
            // With a minimum of 1 this rejects only the empty string. It must come before the next
            // check, because parameter[0] throws on an empty string.
            parameter.length < MIN_NAME_LENGTH ->
                Err(Errors.FullName.TooShort(minLength = MIN_NAME_LENGTH))
            // Only the first character is checked: " Ann" or "1Ann" fails, "A1" passes. isLetter()
            // also accepts non-Latin letters.
            !parameter[0].isLetter() ->
                Err(Errors.FullName.MustStartWithLetter)
            else -> Ok(Unit)
        }

    /**
     * Adds more relevant information to a thrown [Throwable]. Currently returns
     * [Errors.FullName.Unknown] as the generic error type.
     */
    override fun Throwable.toError(): Errors.FullName = Errors.FullName.Unknown
    companion object {

        /**
         * The same value is passed into TooShort, so raising it also changes the reported required
         * length.
         */
        private const val MIN_NAME_LENGTH = 1
    }
}
