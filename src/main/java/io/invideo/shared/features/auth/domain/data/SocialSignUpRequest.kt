/*
 * Carries a social sign-up's profile, provider uid and token, plus optional audience and
 * app-instance ids, the latter defaulting to null.
 */
package io.invideo.shared.features.auth.domain.data

data class SocialSignUpRequest(
    val fullName: String,
    val email: String,
    val uid: String,
    val token: String,
    val audienceId: String?,
    val socialAuthProvider: SocialAuthProvider,
    val firebaseAppInstanceId: String? = null
)
