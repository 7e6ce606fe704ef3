/*
 * Holds the reset-password email and reply; sanitize returns a copy with the email trimmed.
 */
package io.invideo.shared.features.auth.domain.data

fun ResetPasswordRequest.sanitize() = copy(
    email = email.trim()
)

data class ResetPasswordRequest(
    val email: String,
)

data class ResetPasswordResponse(
    val message: String,
)
