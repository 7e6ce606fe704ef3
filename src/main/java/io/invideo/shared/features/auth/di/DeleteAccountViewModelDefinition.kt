/*
 * Builds a DeleteAccountViewModel for Koin, resolving its single dependency from the scope by type
 * and ignoring runtime parameters.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.presentation.DeleteAccountViewModel


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeleteAccountViewModelDefinition : Function2<Scope, ParametersHolder, DeleteAccountViewModel> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = DeleteAccountViewModel(
    scope.get(),
  )
}
