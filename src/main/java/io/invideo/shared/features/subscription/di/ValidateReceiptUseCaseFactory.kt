/*
 * Creates a ValidateReceiptUseCase from the dispatchers, crash reporter and subscriptions
 * repository found in the Koin scope. ValidatePurchaseUseCaseFactory resolves it as a dependency.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import io.invideo.shared.features.subscription.domain.ValidateReceiptUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI factory for [ValidateReceiptUseCase].
 *
 */
internal object ValidateReceiptUseCaseFactory : (Scope, ParametersHolder) -> ValidateReceiptUseCase {

  /**
   * The repository parameter is named subscriptionRepository here, singular as in
   * RestorePurchasesUseCaseFactory, so the named arguments must keep that spelling.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): ValidateReceiptUseCase {
    return ValidateReceiptUseCase(
        appDispatchers = scope.get<AppDispatchers>(),
        crashReporter = scope.get<CrashReporter>(),
        subscriptionRepository = scope.get<ISubscriptionsRepository>()
    )
  }
}
