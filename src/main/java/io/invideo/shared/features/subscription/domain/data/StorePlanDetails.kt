/*
 * Serializable store plan holding only a product ID, written and read under the serial name
 * product_id.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StorePlanDetails(
    @SerialName("product_id")
    val productId: String
)
