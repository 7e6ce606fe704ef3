/*
 * Creates the change-password use case from the scope's dispatchers, crash reporter and auth
 * repository. The repository is resolved by its type alone, without a qualifier.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.ChangePasswordUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangePasswordUseCaseDefinition : (Scope, ParametersHolder) -> ChangePasswordUseCase {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ChangePasswordUseCase {
        return ChangePasswordUseCase(
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
            authRepository = scope.get(),
        )
    }
}
