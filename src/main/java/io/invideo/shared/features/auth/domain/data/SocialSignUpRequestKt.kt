/*
 * Returns a copy with name and email trimmed, leaving uid, token and ids unchanged.
 */
@file:JvmName("SocialSignUpRequestKt")

package io.invideo.shared.features.auth.domain.data

fun SocialSignUpRequest.sanitize() = copy(
    fullName = fullName.trim(),
    email = email.trim()
)
