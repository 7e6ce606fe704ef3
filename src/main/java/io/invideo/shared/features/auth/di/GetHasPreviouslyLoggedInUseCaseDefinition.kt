/*
 * Builds a GetHasPreviouslyLoggedInUseCase for Koin; each of its three constructor arguments is
 * looked up in the scope by type.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.GetHasPreviouslyLoggedInUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetHasPreviouslyLoggedInUseCaseDefinition : Function2<Scope, ParametersHolder, GetHasPreviouslyLoggedInUseCase> {
  /**
   * Runtime parameters are unused.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) = GetHasPreviouslyLoggedInUseCase(
    scope.get(),
    scope.get(),
    scope.get(),
  )
}
