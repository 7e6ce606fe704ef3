/*
 * Carries an email with the old and new passwords; the two password fields are serialized under
 * snake_case keys.
 */
package io.invideo.shared.features.auth.data.sources.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangePasswordRequestDto(
    val email: String,
    @SerialName("old_password")
    val oldPassword: String,
    @SerialName("new_password")
    val newPassword: String
)
