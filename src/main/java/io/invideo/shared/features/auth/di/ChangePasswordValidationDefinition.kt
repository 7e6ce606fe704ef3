/*
 * Creates the change-password validation use case. Because it depends on the password validation
 * use case, PasswordValidationUseCase must be registered in the same Koin graph, alongside the
 * dispatchers and crash reporter.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.validation.ChangePasswordValidationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangePasswordValidationDefinition :
    (Scope, ParametersHolder) -> ChangePasswordValidationUseCase {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ChangePasswordValidationUseCase {
        return ChangePasswordValidationUseCase(
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
            passwordValidationUseCase = scope.get(),
        )
    }
}
