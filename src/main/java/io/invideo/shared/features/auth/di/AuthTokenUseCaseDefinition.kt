/*
 * Creates the auth token use case from the scope's dispatchers, crash reporter and auth
 * repository. The repository is resolved as IAuthRepository, so it gets whatever that definition
 * supplies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.AuthTokenUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthTokenUseCaseDefinition : (Scope, ParametersHolder) -> AuthTokenUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthTokenUseCase {
        return AuthTokenUseCase(
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
            iAuthRepository = scope.get(),
        )
    }
}
