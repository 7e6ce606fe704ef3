/*
 * Builds a HasPreviouslyLoggedInStateManager for Koin, resolving its one dependency from the scope
 * by type; runtime parameters go unused.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.sources.local.HasPreviouslyLoggedInStateManager


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HasPreviouslyLoggedInStateManagerDefinition : Function2<Scope, ParametersHolder, HasPreviouslyLoggedInStateManager> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = HasPreviouslyLoggedInStateManager(
    scope.get(),
  )
}
