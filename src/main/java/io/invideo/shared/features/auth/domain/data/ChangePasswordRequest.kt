/*
 * Holds the old, new and confirmation passwords for a change request.
 */
package io.invideo.shared.features.auth.domain.data

data class ChangePasswordRequest(
    val oldPassword: String,
    val newPassword: String,
    val confirmPassword: String,
)
