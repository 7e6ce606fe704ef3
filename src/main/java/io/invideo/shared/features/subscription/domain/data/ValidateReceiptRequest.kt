/*
 * Carries a receipt string to validate, with an optional product id.
 */
package io.invideo.shared.features.subscription.domain.data

data class ValidateReceiptRequest(
    val receipt: String,
    val productId: String?
)
