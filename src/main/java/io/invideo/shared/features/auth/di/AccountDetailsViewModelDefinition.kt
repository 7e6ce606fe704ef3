/*
 * Koin factory function that builds an AccountDetailsViewModel, filling all four constructor
 * arguments from the scope by their inferred types.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.presentation.AccountDetailsViewModel


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AccountDetailsViewModelDefinition : Function2<Scope, ParametersHolder, AccountDetailsViewModel> {
  /**
   * Each get() resolves by the type inferred for its argument position, so every one of those
   * types must be bound in the scope.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder) = AccountDetailsViewModel(
    scope.get(),
    scope.get(),
    scope.get(),
    scope.get(),
  )
}
