/*
 * Creates the subscriptions repository for Koin and exposes it only through
 * ISubscriptionsRepository, so anything resolving that interface, such as the use cases, receives
 * this instance. Its inputs include the local and both remote data sources and the mappers built
 * by this package's other factories.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.SubscriptionsRepository
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RepositoryFactory : Function2<Scope, ParametersHolder, ISubscriptionsRepository> {
    override operator fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): ISubscriptionsRepository {
        // All fourteen arguments are resolved by type from the scope with no qualifiers, so each
        // needs exactly one matching definition; a missing one fails creation of the whole
        // repository.
        return SubscriptionsRepository(
            subscriptionsLocalDataSource = scope.get(),
            subscriptionsRemoteDataSource = scope.get(),
            subscriptionsV2RemoteDataSource = scope.get(),
            subscriptionListDtoToEntityMapper = scope.get(),
            subscriptionListV2DtoToEntityMapper = scope.get(),
            subscriptionsListEntityToDomainMapper = scope.get(),
            subscriptionsListV2EntityToDomainMapper = scope.get(),
            currentSubscriptionDetailsResponseDtoMapper = scope.get(),
            subscriptionFreeTrialCheckResponseDTOMapper = scope.get(),
            apiErrorToCurrentSubscriptionDetailsErrorMapper = scope.get(),
            validateReceiptRequestToDTOMapper = scope.get(),
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
            logger = scope.get()
        )
    }
}
