/*
 * Serializable user profile record; source and id default to null when they are missing from the
 * JSON.
 */
package io.invideo.shared.libs.session

import kotlinx.serialization.Serializable

@Serializable
data class UserInfoEntity(
    val fullName: String,
    val email: String,
    val accountId: String,
    val userId: String,
    val source: String? = null,
    val id: String? = null,
)
