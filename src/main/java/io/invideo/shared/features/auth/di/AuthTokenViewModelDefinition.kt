/*
 * Creates the auth token view model from the token use case, auth telemetry and account details
 * use case resolved in the scope. Any parameters passed at resolution are ignored.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.presentation.AuthTokenViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthTokenViewModelDefinition : (Scope, ParametersHolder) -> AuthTokenViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthTokenViewModel {
        return AuthTokenViewModel(
            authTokenUseCase = scope.get(),
            authTelemetry = scope.get(),
            accountDetailsUseCase = scope.get(),
        )
    }
}
