/*
 * Provides an EmailSignUpValidationUseCase built from dispatchers, the crash reporter and three
 * field validators for full name, email and password, all taken from the Koin scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.validation.EmailSignUpValidationUseCase
import io.invideo.shared.features.auth.domain.validation.EmailValidationUseCase
import io.invideo.shared.features.auth.domain.validation.FullNameValidationUseCase
import io.invideo.shared.features.auth.domain.validation.PasswordValidationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailSignUpValidationUseCaseDefinition : (Scope, ParametersHolder) -> EmailSignUpValidationUseCase {

    /**
     * The validators go in the order full name, email, password to match the constructor's
     * positional parameters, and because their types differ, a wrong order fails to compile rather
     * than mixing them up.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): EmailSignUpValidationUseCase =
        EmailSignUpValidationUseCase(
            scope.get<AppDispatchers>(),
            scope.get<CrashReporter>(),
            scope.get<FullNameValidationUseCase>(),
            scope.get<EmailValidationUseCase>(),
            scope.get<PasswordValidationUseCase>()
        )

}
