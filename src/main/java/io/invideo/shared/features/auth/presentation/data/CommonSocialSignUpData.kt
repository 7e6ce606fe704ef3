/*
 * Holds the sign-up fields shared by both SocialSignUpData variants, as a value implementing
 * ISocialSignUpData.
 */
package io.invideo.shared.features.auth.presentation.data

data class CommonSocialSignUpData(
    override val fullName: String,
    override val uid: String,
    override val token: String,
    override val audienceId: String?,
    override val type: SocialSignUpType
) : ISocialSignUpData
