/*
 * Builds a GetAccountDetailsUseCase for Koin; its three dependencies come from the scope by
 * inferred type, never from runtime parameters.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.GetAccountDetailsUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAccountDetailsUseCaseDefinition : Function2<Scope, ParametersHolder, GetAccountDetailsUseCase> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = GetAccountDetailsUseCase(
    scope.get(),
    scope.get(),
    scope.get(),
  )
}
