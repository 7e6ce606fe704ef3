/*
 * Copies full name, email, uid, audience id, token and Firebase app instance id from the domain
 * social sign-up request into the DTO by position. Their order must match the DTO constructor.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.FromDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.SocialSignUpRequestDto
import io.invideo.shared.features.auth.domain.data.SocialSignUpRequest

class SocialSignUpRequestDtoMapper :
    FromDomainMapper<SocialSignUpRequestDto, SocialSignUpRequest> {

    override fun mapFromDomain(domain: SocialSignUpRequest): SocialSignUpRequestDto {
        return SocialSignUpRequestDto(
            domain.fullName,
            domain.email,
            domain.uid,
            domain.audienceId,
            domain.token,
            domain.firebaseAppInstanceId
        )
    }
}
