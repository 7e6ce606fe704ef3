/*
 * Returns a copy with name and email trimmed; password and instance ID stay untouched.
 */
@file:JvmName("EmailSignUpRequestKt")

package io.invideo.shared.features.auth.domain.data

fun EmailSignUpRequest.sanitize(): EmailSignUpRequest {
    return copy(
        fullName = fullName.trim(),
        email = email.trim(),
    )
}
