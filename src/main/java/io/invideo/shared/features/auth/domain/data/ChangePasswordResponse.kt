/*
 * Holds the message the server returns after a password change.
 */
package io.invideo.shared.features.auth.domain.data

data class ChangePasswordResponse(
    val message: String,
)
