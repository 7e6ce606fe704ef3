/*
 * Builds a GetReceiptUseCase from three scope-resolved dependencies: dispatchers, crash reporter
 * and subscriptions repository.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.GetReceiptUseCase
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetReceiptUseCaseFactory : (Scope, ParametersHolder) -> GetReceiptUseCase {
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): GetReceiptUseCase {
   // These are positional arguments like those in FetchOrRefreshReceiptUseCaseFactory, so
   // reordering the constructor's parameters means reordering these lines too.
   return GetReceiptUseCase(
   scope.get<AppDispatchers>(),
   scope.get<CrashReporter>(),
   scope.get<ISubscriptionsRepository>()
    )
  }
}
