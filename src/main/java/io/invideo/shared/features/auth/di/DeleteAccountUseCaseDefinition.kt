/*
 * Builds a DeleteAccountUseCase for Koin with four dependencies, each resolved from the scope by
 * its constructor parameter type.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.DeleteAccountUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteAccountUseCaseDefinition : Function2<Scope, ParametersHolder, DeleteAccountUseCase> {
  /**
   * Runtime parameters are ignored.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) = DeleteAccountUseCase(
    scope.get(),
    scope.get(),
    scope.get(),
    scope.get(),
  )
}
