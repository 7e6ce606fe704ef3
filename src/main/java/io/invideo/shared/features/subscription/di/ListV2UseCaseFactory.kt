/*
 * Creates SubscriptionsListV2UseCase for Koin by pulling its three collaborators out of the
 * resolving scope.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.domain.SubscriptionsListV2UseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ListV2UseCaseFactory : Function2<Scope, ParametersHolder, SubscriptionsListV2UseCase> {
    override fun invoke(
        scope: Scope,
        parameterHolder: ParametersHolder,
    ): SubscriptionsListV2UseCase {
        // The dependency set matches the non-V2 use case, so both draw on the same repository
        // binding.
        return SubscriptionsListV2UseCase(
            appDispatchers = scope.get(),
            crashReporter = scope.get(),
            subscriptionsRepository = scope.get(),
        )
    }
}
