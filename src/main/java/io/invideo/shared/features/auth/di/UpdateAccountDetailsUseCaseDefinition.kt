/*
 * Builds an UpdateAccountDetailsUseCase for Koin, resolving each of its three dependencies from
 * the scope by constructor parameter type.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.UpdateAccountDetailsUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateAccountDetailsUseCaseDefinition : Function2<Scope, ParametersHolder, UpdateAccountDetailsUseCase> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = UpdateAccountDetailsUseCase(
    scope.get(),
    scope.get(),
    scope.get(),
  )
}
