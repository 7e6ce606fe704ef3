package io.invideo.shared.features.auth.domain.validation

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.arch.core.domain.ResultSuspendUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.data.Errors

/**
 * Validates the user provided email address.
 */
class EmailValidationUseCase(
    appDispatchers: AppDispatchers,
    crashReporter: CrashReporter
) : ResultSuspendUseCase<String, Unit, Errors.Email>(
    dispatcher = appDispatchers.cpu,
    crashReporter = crashReporter
) {
    /**
     * Checks if a [String] email is valid and returns the [Result] to be consumed or passed along
     * by a calling use case.
     */
    override suspend fun executeWith(parameter: String): Result<Unit, Errors.Email> =
        if (emailRegex.matches(parameter)) Ok(Unit)
        else Err(Errors.Email.Invalid)

    /**
     * Adds more relevant information to a thrown [Throwable]. Currently returns
     * [Errors.Email.Unknown] as the generic error type.
     */
    override fun Throwable.toError(): Errors.Email = Errors.Email.Unknown
    companion object {
        private val emailRegex = Regex(pattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")
    }
}
