/*
 * Creates SubscriptionsV2ViewModel for Koin, combining a scoped use case with two values the
 * caller passes at creation.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.presentation.SubscriptionsV2ViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object V2ViewModelFactory :
    Function2<Scope, ParametersHolder, SubscriptionsV2ViewModel> {
    // Parameters: plan filter first, query parameter second
    override fun invoke(scope: Scope, holder: ParametersHolder): SubscriptionsV2ViewModel {
        // elementAt reads by position, so callers must pass a PlanFilter then a String; with fewer
        // than two values resolution fails.
        return SubscriptionsV2ViewModel(
            subscriptionsListUseCase = scope.get(),
            planFilter = holder.elementAt(0, SubscriptionsV2ViewModel.PlanFilter::class),
            queryParam = holder.elementAt(1, String::class)
        )
    }
}
