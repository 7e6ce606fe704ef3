/*
 * Serializable record with the same fields as PlatformWiseFeaturesDTO: a platform string and its
 * feature strings.
 */
package io.invideo.shared.features.subscription.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class PlatformWiseFeaturesV2DTO(
    val platform: String,
    val features: List<String>,
)
