/*
 * Pairs the shared sign-up fields with either an email or a phone number. The base class delegates
 * every ISocialSignUpData property to the CommonSocialSignUpData passed in.
 */
package io.invideo.shared.features.auth.presentation.data

sealed class SocialSignUpData(
    data: CommonSocialSignUpData
) : ISocialSignUpData by data {

    data class Email(
        val commonSocialSignUpData: CommonSocialSignUpData,
        val email: String
    ): SocialSignUpData(commonSocialSignUpData)

    data class Phone(
        val commonSocialSignUpData: CommonSocialSignUpData,
        val phoneNumber: String
    ): SocialSignUpData(commonSocialSignUpData)
}
