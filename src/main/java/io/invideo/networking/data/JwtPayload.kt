/*
 * Holds the claims of a token payload decoded with kotlinx.serialization, mapping the JSON keys
 * sub, iat, exp, account and is_guest onto Kotlin property names.
 */
package io.invideo.networking.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from the JSON and stay null; a missing role, account,
 * version, config, sub or iat makes decoding fail.
 */
@Serializable
data class JwtPayload(
    val role: List<String>,
    @SerialName("account") val accountId: Long,
    val version: String,
    val config: String,
    @SerialName("is_guest") val isGuest: Boolean? = null,
    @SerialName("sub") val userId: String,
    @SerialName("iat") val createdTimeStamp: Long,
    @SerialName("exp") var expiryTimeStamp: Long? = null,
    val ver: Int? = null,
    val iss: String? = null
)
