/*
 * Holds an auth token and its expiry, decoded from JSON by kotlinx.serialization.
 */
package io.invideo.networking.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields lack defaults, so decoding fails if either key is absent.
 */
@Serializable
data class AuthTokenResponseDto(
    val token: String,
    @SerialName("token_expires")
    val tokenExpire: Long,
)
