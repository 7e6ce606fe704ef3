/*
 * Koin factory that builds a SplashViewModel around the CheckUserLoginUseCase resolved from the
 * scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.CheckUserLoginUseCase
import io.invideo.shared.features.auth.presentation.SplashViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SplashViewModelFactory : (Scope, ParametersHolder) -> SplashViewModel {
    /**
     * The caller's params are ignored, and the use case is resolved with its default binding.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SplashViewModel =
        SplashViewModel(
            scope.get<CheckUserLoginUseCase>(null, null),
        )
}
