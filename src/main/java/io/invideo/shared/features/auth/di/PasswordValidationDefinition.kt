/*
 * Creates the password validation use case from the scope's dispatchers and crash reporter. The
 * change-password validation definition resolves this use case from the scope, so it relies on
 * this registration.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.validation.PasswordValidationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PasswordValidationDefinition : (Scope, ParametersHolder) -> PasswordValidationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PasswordValidationUseCase {
        return PasswordValidationUseCase(
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
        )
    }
}
