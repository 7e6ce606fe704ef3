package io.invideo.shared.libs.analytics.providers.amplitude

/**
 * Data class that holds receipt information
 */
data class ReceiptData(
    val receipt: String?,
    val receiptSignature: String?,
)
