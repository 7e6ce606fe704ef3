package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.SubscriptionsRepository
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Returns the concrete SubscriptionsRepository under the ISubscriptionsRepository type, so
 * consumers asking for the interface get this class.
 */
internal object RepositoryFactory : Function2<Scope, ParametersHolder, ISubscriptionsRepository> {
    override operator fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): ISubscriptionsRepository {
        // Needs both the V1 and V2 data sources and mappers; all fourteen arguments resolve by
        // type from the scope, and any unregistered one makes creation throw.
        return SubscriptionsRepository(
            subscriptionsLocalDataSource = scope.get(),
            subscriptionsRemoteDataSource = scope.get(),
            subscriptionsRemoteV2DataSource = scope.get(),
            dtoToEntityMapper = scope.get(),
            dtoToEntityV2Mapper = scope.get(),
            entityToDomainMapper = scope.get(),
            entityToDomainV2Mapper = scope.get(),
            currentSubscriptionDetailsResponseDtoMapper = scope.get(),
            subscriptionFreeTrialCheckResponseDTOMapper = scope.get(),
            apiErrorToCurrentSubscriptionDetailsMapper = scope.get(),
            validateReceiptRequestToDTOMapper = scope.get(),
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
            logger = scope.get()
        )
    }
}
