/*
 * Creates SubscriptionsRemoteDataSource for Koin, wiring the HTTP client, subscription handler,
 * credentials, dispatchers and crash reporter from the scope.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoteDataSourceFactory : Function2<Scope, ParametersHolder, SubscriptionsRemoteDataSource> {
    override operator fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): SubscriptionsRemoteDataSource {
        // Unlike the other arguments, baseUrl is not a bean itself; the whole BaseUrls bean is
        // resolved and only its subscription field is passed.
        return SubscriptionsRemoteDataSource(
            client = scope.get(),
            subscriptionHandler = scope.get(),
            credentialsPreferences = scope.get(),
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
            baseUrl = scope.get<BaseUrls>().subscription
        )
    }
}
