/*
 * Creates a CurrentSubscriptionDetailsViewModel whose single dependency, the current-subscription
 * details use case, is resolved from the Koin scope rather than constructed here.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.domain.validation.CurrentSubscriptionDetailsUseCase
import io.invideo.shared.features.subscription.presentation.CurrentSubscriptionDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI factory for [CurrentSubscriptionDetailsViewModel].
 *
 */
internal object CurrentSubscriptionDetailsViewModelFactory : (Scope, ParametersHolder) -> CurrentSubscriptionDetailsViewModel {

  /**
   * The use case can be supplied by CurrentSubscriptionDetailsUseCaseFactory. Its own dependencies
   * are resolved by that definition, not by this one.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): CurrentSubscriptionDetailsViewModel {
    return CurrentSubscriptionDetailsViewModel(
        currentSubscriptionDetailsUseCase = scope.get<CurrentSubscriptionDetailsUseCase>()
    )
  }
}
