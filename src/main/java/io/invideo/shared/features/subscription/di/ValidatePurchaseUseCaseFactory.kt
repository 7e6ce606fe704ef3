/*
 * Builds a ValidatePurchaseUseCase from four scope-resolved dependencies. It is the only use case
 * in this package that depends on another use case, ValidateReceiptUseCase, alongside the
 * dispatchers, crash reporter and repository.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import io.invideo.shared.features.subscription.domain.ValidatePurchaseUseCase
import io.invideo.shared.features.subscription.domain.ValidateReceiptUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI factory for [ValidatePurchaseUseCase].
 *
 */
internal object ValidatePurchaseUseCaseFactory : (Scope, ParametersHolder) -> ValidatePurchaseUseCase {

  /**
   * Resolving this use case also resolves ValidateReceiptUseCase and its own three dependencies. A
   * missing definition anywhere in that chain fails this call.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): ValidatePurchaseUseCase {
    return ValidatePurchaseUseCase(
        appDispatchers = scope.get<AppDispatchers>(),
        crashReporter = scope.get<CrashReporter>(),
        validateReceiptUseCase = scope.get<ValidateReceiptUseCase>(),
        subscriptionRepository = scope.get<ISubscriptionsRepository>()
    )
  }
}
