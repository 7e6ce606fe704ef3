/*
 * Serializable pair of a tier name and a user id, both required.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import kotlinx.serialization.Serializable

@Serializable
data class UserTokenRequestDto(
    val tierName: String,
    val userId: String
)
