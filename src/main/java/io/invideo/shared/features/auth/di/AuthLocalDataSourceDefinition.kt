package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.sources.local.AuthLocalDataSource


import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The dependencies come from the scope by type, the Epidemic client by its qualifier; runtime parameters are never read here.
 */
internal object AuthLocalDataSourceDefinition : Function2<Scope, ParametersHolder, AuthLocalDataSource> {
  override fun invoke(scope: Scope, parameters: ParametersHolder) = AuthLocalDataSource(
    scope.get(),
    scope.get(),
    scope.get(),
    scope.get(),
    scope.get(),
    scope.get(named("Epidemic")),
  )
}
