/*
 * Purchase result holding an optional receipt and error message, plus a payment flag that defaults
 * to false.
 */
package io.invideo.shared.features.subscription.domain.data

data class PurchaseTransactionInfo(
    val receipt: String? = null,
    val paymentStatus: Boolean = false,
    val errorMessage: String? = null
)
