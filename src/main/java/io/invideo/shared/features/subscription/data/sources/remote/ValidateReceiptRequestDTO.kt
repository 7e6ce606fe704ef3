/*
 * A request body that pairs a receipt string with an optional product ID.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The receipt is serialized under the key receiptData, and a missing productId decodes as null.
 */
@Serializable
data class ValidateReceiptRequestDTO(
    @SerialName("receiptData")
    val receipt: String,
    val productId: String? = null
)
