/*
 * Maps a decoded token's "account" and "sub" claims to account and user ids.
 */
package io.invideo.shared.features.auth.domain.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class JwtDecodePayload(@SerialName("account") val accountId: Long, @SerialName("sub") val userId: String)
