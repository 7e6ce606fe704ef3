/*
 * Returns a copy with the email trimmed; other fields stay unchanged.
 */
@file:JvmName("EmailLoginRequestKt")

package io.invideo.shared.features.auth.domain.data

fun EmailLoginRequest.sanitize(): EmailLoginRequest {
    return copy(
        email = email.trim(),
    )
}
