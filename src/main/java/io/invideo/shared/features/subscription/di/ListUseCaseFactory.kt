/*
 * Creates SubscriptionsListUseCase for Koin by pulling its three collaborators out of the
 * resolving scope.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.domain.SubscriptionsListUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ListUseCaseFactory : Function2<Scope, ParametersHolder, SubscriptionsListUseCase> {
    override operator fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): SubscriptionsListUseCase {
        // The subscriptionsRepository resolved here is whatever is bound to that parameter's type,
        // so resolution fails if no such definition is registered.
        return SubscriptionsListUseCase(
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
            subscriptionsRepository = scope.get(),
        )
    }
}
