/*
 * Creates SubscriptionsViewModel for Koin, taking the use case from the scope and a plan filter
 * from the caller.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.presentation.SubscriptionsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelFactory : Function2<Scope, ParametersHolder, SubscriptionsViewModel> {
    override fun invoke(scope: Scope, holder: ParametersHolder): SubscriptionsViewModel {
        // Only position 0 of the holder is read, and it must be a PlanFilter.
        return SubscriptionsViewModel(
            subscriptionsListUseCase = scope.get(),
            planFilter = holder.elementAt(0, SubscriptionsViewModel.PlanFilter::class)
        )
    }
}
