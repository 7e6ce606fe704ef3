/*
 * Declares the read-only fields that SocialSignUpData variants expose by delegation.
 */
package io.invideo.shared.features.auth.presentation.data

interface ISocialSignUpData {
    val fullName: String
    val uid: String
    val token: String
    val audienceId: String?
    val type: SocialSignUpType
}
