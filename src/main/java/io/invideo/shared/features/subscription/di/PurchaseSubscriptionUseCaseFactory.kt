/*
 * Creates a PurchaseSubscriptionUseCase whose dispatchers, crash reporter and subscriptions
 * repository all come from the Koin scope. Resolving it has no side effects beyond constructing
 * those instances.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import io.invideo.shared.features.subscription.domain.PurchaseSubscriptionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI factory for [PurchaseSubscriptionUseCase].
 *
 */
internal object PurchaseSubscriptionUseCaseFactory : (Scope, ParametersHolder) -> PurchaseSubscriptionUseCase {

  /**
   * Named arguments tie each resolved value to a parameter name, so the order can change freely.
   * Renaming a constructor parameter, however, breaks this call.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): PurchaseSubscriptionUseCase {
    return PurchaseSubscriptionUseCase(
        appDispatchers = scope.get<AppDispatchers>(),
        crashReporter = scope.get<CrashReporter>(),
        subscriptionsRepository = scope.get<ISubscriptionsRepository>()
    )
  }
}
