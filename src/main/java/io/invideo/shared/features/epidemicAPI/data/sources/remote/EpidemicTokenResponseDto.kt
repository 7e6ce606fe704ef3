/*
 * Carries a single access token decoded from a serialized response.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class EpidemicTokenResponseDto(
    val accessToken: String
)
