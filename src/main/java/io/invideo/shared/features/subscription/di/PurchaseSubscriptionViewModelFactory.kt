/*
 * Assembles PurchaseSubscriptionViewModel from five scope-resolved collaborators: the purchase,
 * restore, validate-purchase and get-receipt use cases, plus ValidateReceiptDataMapper. Each of
 * the four use cases has a factory in this package. When those factories are registered, resolving
 * this view model also resolves their dependencies, including ValidatePurchaseUseCase's nested
 * need for ValidateReceiptUseCase.
 */
package io.invideo.shared.features.subscription.di

import io.invideo.shared.features.subscription.data.mapper.ValidateReceiptDataMapper
import io.invideo.shared.features.subscription.domain.GetReceiptUseCase
import io.invideo.shared.features.subscription.domain.PurchaseSubscriptionUseCase
import io.invideo.shared.features.subscription.domain.RestorePurchasesUseCase
import io.invideo.shared.features.subscription.domain.ValidatePurchaseUseCase
import io.invideo.shared.features.subscription.presentation.PurchaseSubscriptionViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI factory for [PurchaseSubscriptionViewModel].
 *
 */
internal object PurchaseSubscriptionViewModelFactory : (Scope, ParametersHolder) -> PurchaseSubscriptionViewModel {

  /**
   * The mapper is the only dependency taken from the data layer rather than the domain layer. It
   * too must be defined in the scope, or resolution fails.
   */
  override fun invoke(scope: Scope, instanceParams: ParametersHolder): PurchaseSubscriptionViewModel {
    return PurchaseSubscriptionViewModel(
        purchaseSubscriptionUseCase = scope.get<PurchaseSubscriptionUseCase>(),
        restorePurchaseUseCase = scope.get<RestorePurchasesUseCase>(),
        validatePurchaseUseCase = scope.get<ValidatePurchaseUseCase>(),
        getReceiptUseCase = scope.get<GetReceiptUseCase>(),
        validateReceiptDataMapper = scope.get<ValidateReceiptDataMapper>()
    )
  }
}
