/*
 * Builds a CurrentSubscriptionDetailsUseCase by taking its three collaborators from a Koin scope:
 * the dispatchers, the crash reporter and the subscriptions repository. The object is itself a
 * function of (Scope, ParametersHolder), so it fits the shape Koin expects for a definition
 * lambda.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import io.invideo.shared.features.subscription.domain.validation.CurrentSubscriptionDetailsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI factory for [CurrentSubscriptionDetailsUseCase].
 *
 */
internal object CurrentSubscriptionDetailsUseCaseFactory : (Scope, ParametersHolder) -> CurrentSubscriptionDetailsUseCase {

  /**
   * Each scope.get resolves its dependency by type when this runs. All three types must therefore
   * be defined in the scope, or Koin throws instead of returning a use case.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): CurrentSubscriptionDetailsUseCase {
    return CurrentSubscriptionDetailsUseCase(
        appDispatchers = scope.get<AppDispatchers>(),
        crashReporter = scope.get<CrashReporter>(),
        subscriptionsRepository = scope.get<ISubscriptionsRepository>()
    )
  }
}
