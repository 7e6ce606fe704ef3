/*
 * Serializable record holding a single product identifier string.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the serialized key product_id onto the productId property.
 */
@Serializable
data class StorePlanDetailsDTO(
    @SerialName("product_id")
    val productId: String,
)
