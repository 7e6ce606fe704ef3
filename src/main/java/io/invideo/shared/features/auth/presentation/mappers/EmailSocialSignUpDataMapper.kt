/*
 * Turns email social sign-up data into a SocialSignUpRequest: name, email, uid and token are
 * copied, the audience id is Base64-encoded and the sign-up type becomes a domain auth provider.
 */
package io.invideo.shared.features.auth.presentation.mappers

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.domain.data.SocialAuthProvider
import io.invideo.shared.features.auth.domain.data.SocialSignUpRequest
import io.invideo.shared.features.auth.presentation.data.SocialSignUpData
import io.invideo.shared.features.auth.presentation.data.SocialSignUpType
import io.ktor.util.encodeBase64

class EmailSocialSignUpDataMapper : ToDomainMapper<SocialSignUpData.Email, SocialSignUpRequest> {
    /**
     * A null audienceId stays null through the safe call instead of being encoded.
     */
    override fun mapToDomain(type: SocialSignUpData.Email) = SocialSignUpRequest(type.fullName, type.email, type.uid, type.token, type.audienceId?.encodeBase64(), type.type.toSocialAuthProvider())
    /**
     * As an expression with no else branch, this when must cover every SocialSignUpType, so a new
     * type will not compile until mapped here.
     */
    private fun SocialSignUpType.toSocialAuthProvider(): SocialAuthProvider = when(this) {
        SocialSignUpType.APPLE -> SocialAuthProvider.APPLE
        SocialSignUpType.FACEBOOK -> SocialAuthProvider.FACEBOOK
        SocialSignUpType.GOOGLE -> SocialAuthProvider.GOOGLE
    }
}
