/*
 * Creates SubscriptionsLocalDataSource for Koin from dispatchers, the cache database and
 * subscription preferences held in the scope.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.sources.local.SubscriptionsLocalDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LocalDataSourceFactory : Function2<Scope, ParametersHolder, SubscriptionsLocalDataSource> {
    override operator fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): SubscriptionsLocalDataSource {
        // Each argument is resolved by its declared type, and Koin fails resolution if any of the
        // three lacks a definition.
        return SubscriptionsLocalDataSource(
            appDispatchers = scope.get(),
            cacheDatabase = scope.get(),
            subscriptionPreference = scope.get(),
        )
    }
}
