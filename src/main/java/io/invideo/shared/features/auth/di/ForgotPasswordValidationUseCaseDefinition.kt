/*
 * Resolves dispatchers, the crash reporter and the email validation use case to build a
 * ForgotPasswordValidationUseCase; no password or name validator is involved.
 */
package io.invideo.shared.features.auth.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.validation.EmailValidationUseCase
import io.invideo.shared.features.auth.domain.validation.ForgotPasswordValidationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ForgotPasswordValidationUseCaseDefinition :
    (Scope, ParametersHolder) -> ForgotPasswordValidationUseCase {

    /**
     * The email validator is whatever instance this scope's binding for EmailValidationUseCase
     * yields at call time.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): ForgotPasswordValidationUseCase =
        ForgotPasswordValidationUseCase(
            scope.get<AppDispatchers>(),
            scope.get<CrashReporter>(),
            scope.get<EmailValidationUseCase>()
        )

}
