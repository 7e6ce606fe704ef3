/*
 * Serializable user record that maps three snake_case JSON keys with SerialName. All five fields
 * are required, non-null strings.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserDto(
    @SerialName("full_name")
    val fullName: String,
    val email: String,
    @SerialName("account_id")
    val accountId: String,
    @SerialName("user_id")
    val userId: String,
    val source: String
)
