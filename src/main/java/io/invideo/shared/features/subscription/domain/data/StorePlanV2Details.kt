/*
 * Same shape as StorePlanDetails: one product ID, serialized under the name product_id.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StorePlanV2Details(
    @SerialName("product_id")
    val productId: String
)
