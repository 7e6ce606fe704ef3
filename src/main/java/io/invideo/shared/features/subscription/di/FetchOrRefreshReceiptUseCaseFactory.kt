/*
 * Builds a FetchOrRefreshReceiptUseCase from the dispatchers, crash reporter and subscriptions
 * repository held in the Koin scope.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.subscription.domain.FetchOrRefreshReceiptUseCase
import io.invideo.shared.features.subscription.domain.ISubscriptionsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FetchOrRefreshReceiptUseCaseFactory : (Scope, ParametersHolder) -> FetchOrRefreshReceiptUseCase {
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): FetchOrRefreshReceiptUseCase {
   // The arguments are passed by position, not by name, so they must follow the constructor's
   // parameter order: dispatchers, then crash reporter, then repository.
   return FetchOrRefreshReceiptUseCase(
   scope.get<AppDispatchers>(),
   scope.get<CrashReporter>(),
   scope.get<ISubscriptionsRepository>()
    )
  }
}
