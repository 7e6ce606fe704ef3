/*
 * Wires an EmailLoginValidationUseCase from the scope, passing dispatchers and the crash reporter
 * along with the email and password validation use cases.
 */
package io.invideo.shared.features.auth.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.validation.EmailLoginValidationUseCase
import io.invideo.shared.features.auth.domain.validation.EmailValidationUseCase
import io.invideo.shared.features.auth.domain.validation.PasswordValidationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implements Koin's definition function type as a stateless singleton object, so every
 * registration that refers to it shares this one instance.
 */
internal object EmailLoginValidationUseCaseDefinition : (Scope, ParametersHolder) -> EmailLoginValidationUseCase {

    override fun invoke(scope: Scope, parameter: ParametersHolder): EmailLoginValidationUseCase =
        EmailLoginValidationUseCase(
            scope.get<AppDispatchers>(),
            scope.get<CrashReporter>(),
            scope.get<EmailValidationUseCase>(),
            scope.get<PasswordValidationUseCase>()
        )

}
