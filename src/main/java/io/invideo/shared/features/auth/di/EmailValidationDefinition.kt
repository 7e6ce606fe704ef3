/*
 * Creates the email validation use case from only the scope's dispatchers and crash reporter. It
 * needs no repository or other validator, and parameters are ignored.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.validation.EmailValidationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailValidationDefinition : (Scope, ParametersHolder) -> EmailValidationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EmailValidationUseCase {
        return EmailValidationUseCase(
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
        )
    }
}
