/*
 * Creates the full-name validation use case from only the scope's dispatchers and crash reporter.
 * It needs no repository or other validator, and parameters are ignored.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.validation.FullNameValidationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FullNameValidationDefinition : (Scope, ParametersHolder) -> FullNameValidationUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FullNameValidationUseCase {
        return FullNameValidationUseCase(
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
        )
    }
}
