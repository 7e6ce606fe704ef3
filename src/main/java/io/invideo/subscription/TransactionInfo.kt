/*
 * Outcome of a purchase or restore: token, success flag and error text.
 */
package io.invideo.subscription

data class TransactionInfo(
    val receipt: String? = null,
    val paymentStatus: Boolean = false,
    val errorMessage: String? = null)
