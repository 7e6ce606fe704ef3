/*
 * Lists the three social providers a user can sign up with.
 */
package io.invideo.shared.features.auth.presentation.data

enum class SocialSignUpType {
    APPLE,
    FACEBOOK,
    GOOGLE
}
