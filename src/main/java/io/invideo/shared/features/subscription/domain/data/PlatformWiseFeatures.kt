/*
 * Pairs a platform name with its feature strings as a serializable, immutable value.
 */
package io.invideo.shared.features.subscription.domain.data

import kotlinx.serialization.Serializable

@Serializable
data class PlatformWiseFeatures(
    val platform: String,
    val features: List<String>
)
