/*
 * Builds an UpdateAccountDetailsValidationUseCase for Koin; its three dependencies come from the
 * scope by type, with runtime parameters unused.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.validation.UpdateAccountDetailsValidationUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateAccountDetailsValidationUseCaseDefinition : Function2<Scope, ParametersHolder, UpdateAccountDetailsValidationUseCase> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = UpdateAccountDetailsValidationUseCase(
    scope.get(),
    scope.get(),
    scope.get(),
  )
}
