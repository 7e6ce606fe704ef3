/*
 * Holds a store plan's product identifier, which kotlinx.serialization reads from the JSON key
 * product_id.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StorePlanDetailsV2DTO(
    @SerialName("product_id") val productId: String
)
