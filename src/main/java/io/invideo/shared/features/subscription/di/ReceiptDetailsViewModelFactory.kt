/*
 * Creates a ReceiptDetailsViewModel whose only dependency is FetchOrRefreshReceiptUseCase, taken
 * from the Koin scope.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.domain.FetchOrRefreshReceiptUseCase
import io.invideo.shared.features.subscription.presentation.ReceiptDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI factory for [ReceiptDetailsViewModel].
 *
 */
internal object ReceiptDetailsViewModelFactory : (Scope, ParametersHolder) -> ReceiptDetailsViewModel {

  /**
   * That use case's dispatchers, crash reporter and repository are resolved by its own definition,
   * such as FetchOrRefreshReceiptUseCaseFactory.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): ReceiptDetailsViewModel {
    return ReceiptDetailsViewModel(
        fetchOrRefreshReceiptUseCase = scope.get<FetchOrRefreshReceiptUseCase>()
    )
  }
}
