/*
 * Holds a login result: token, user and an optional social onboarding outcome.
 */
package io.invideo.shared.features.auth.domain.data

data class AuthResponse(
    val token: String,
    val user: User,
    val type: SocialOnBoardType?,
) {
    enum class SocialOnBoardType {
        SIGN_UP, SIGN_IN
    }
}
