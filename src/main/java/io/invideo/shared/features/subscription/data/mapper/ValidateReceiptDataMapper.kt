/*
 * Builds the receipt validation request from the purchase view model's data, copying the receipt
 * and product id unchanged with no checks.
 */
package io.invideo.shared.features.subscription.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.subscription.domain.data.ValidateReceiptRequest
import io.invideo.shared.features.subscription.presentation.PurchaseSubscriptionViewModel.ValidateReceiptData

/**
 * The receipt of a purchase or restore, and the product bought if known, as the validation request.
 */
class ValidateReceiptDataMapper : ToDomainMapper<ValidateReceiptData, ValidateReceiptRequest> {
    override fun mapToDomain(type: ValidateReceiptData) =
        ValidateReceiptRequest(receipt = type.receipt, productId = type.productId)
}
