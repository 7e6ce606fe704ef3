/*
 * Converts presentation sign-up data into a domain request. The sign-up type maps one-to-one onto
 * a SocialAuthProvider, and an Email variant becomes a sanitized SocialSignUpRequest.
 */
@file:JvmName("SocialSignUpDataKt")

package io.invideo.shared.features.auth.presentation.data

import io.invideo.shared.features.auth.domain.data.SocialAuthProvider
import io.invideo.shared.features.auth.domain.data.SocialSignUpRequest
import io.invideo.shared.features.auth.domain.data.sanitize
import io.ktor.util.encodeBase64

fun SocialSignUpType.toSocialAuthProvider(): SocialAuthProvider {
    // The when covers every enum constant without an else, so a new SocialSignUpType will not
    // compile until it is mapped here.
    return when (this) {
        SocialSignUpType.APPLE -> SocialAuthProvider.APPLE
        SocialSignUpType.FACEBOOK -> SocialAuthProvider.FACEBOOK
        SocialSignUpType.GOOGLE -> SocialAuthProvider.GOOGLE
    }
}

/**
 * Only Email has a mapping here. audienceId is Base64-encoded when present and stays null
 * otherwise.
 */
fun SocialSignUpData.Email.mapToSocialSignUpRequest(firebaseInstanceId: String?): SocialSignUpRequest {
    return SocialSignUpRequest(
        fullName = fullName,
        email = email,
        uid = uid,
        token = token,
        audienceId = audienceId?.encodeBase64(),
        socialAuthProvider = type.toSocialAuthProvider(),
        firebaseAppInstanceId = firebaseInstanceId
    ).sanitize()
}
