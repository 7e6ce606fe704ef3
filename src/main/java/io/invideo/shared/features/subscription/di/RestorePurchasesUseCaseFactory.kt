/*
 * Builds a RestorePurchasesUseCase from the dispatchers, crash reporter and subscriptions
 * repository resolved through the Koin scope.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import io.invideo.shared.features.subscription.domain.RestorePurchasesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI factory for [RestorePurchasesUseCase].
 *
 */
internal object RestorePurchasesUseCaseFactory : (Scope, ParametersHolder) -> RestorePurchasesUseCase {

  /**
   * The parameter names here are the singular appDispatcher and subscriptionRepository, unlike the
   * plural names in most sibling factories. Since named arguments must match the constructor
   * exactly, keep these spellings.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): RestorePurchasesUseCase {
    return RestorePurchasesUseCase(
        appDispatcher = scope.get<AppDispatchers>(),
        crashReporter = scope.get<CrashReporter>(),
        subscriptionRepository = scope.get<ISubscriptionsRepository>()
    )
  }
}
