/*
 * Builds an AuthTelemetry for Koin, taking its one dependency from the scope by type; parameters
 * passed at resolution are not read.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.AuthTelemetry


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthTelemetryDefinition : Function2<Scope, ParametersHolder, AuthTelemetry> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = AuthTelemetry(
    scope.get(),
  )
}
