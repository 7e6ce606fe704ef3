/*
 * Creates SubscriptionsV2RemoteDataSource for Koin with the same dependencies as the first remote
 * data source.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.features.subscription.data.sources.remote.SubscriptionsV2RemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoteV2DataSourceFactory : Function2<Scope, ParametersHolder, SubscriptionsV2RemoteDataSource> {
    override operator fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): SubscriptionsV2RemoteDataSource {
        // baseUrl comes from the same BaseUrls.subscription field the other remote source uses, so
        // both sources share one base address.
        return SubscriptionsV2RemoteDataSource(
            client = scope.get(),
            subscriptionHandler = scope.get(),
            credentialsPreferences = scope.get(),
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
            baseUrl = scope.get<BaseUrls>().subscription
        )
    }
}
