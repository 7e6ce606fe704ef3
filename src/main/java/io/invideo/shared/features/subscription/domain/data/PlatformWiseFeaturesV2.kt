/*
 * Has the same fields as PlatformWiseFeatures but is a separate serializable type.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.Serializable

@Serializable
data class PlatformWiseFeaturesV2(
    val platform: String,
    val features: List<String>
)
