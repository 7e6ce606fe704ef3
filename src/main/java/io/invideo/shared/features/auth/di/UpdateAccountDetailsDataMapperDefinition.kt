/*
 * Builds an UpdateAccountDetailsDataMapper for Koin; it takes no dependencies, so neither the
 * scope nor the parameters are read.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.presentation.mappers.UpdateAccountDetailsDataMapper


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateAccountDetailsDataMapperDefinition : Function2<Scope, ParametersHolder, UpdateAccountDetailsDataMapper> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = UpdateAccountDetailsDataMapper()
}
