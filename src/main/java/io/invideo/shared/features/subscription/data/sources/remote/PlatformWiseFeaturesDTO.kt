/*
 * Serializable record pairing a platform name string with the feature strings listed for it.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class PlatformWiseFeaturesDTO(
    val platform: String,
    val features: List<String>,
)
