/*
 * Builds the Apple sign-up DTO from the shared social sign-up request. Only audience id, token and
 * Firebase app instance id are sent; full name, email and uid are left out. Named arguments keep
 * this independent of constructor order.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.FromDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.AppleSignUpRequestDto
import io.invideo.shared.features.auth.domain.data.SocialSignUpRequest

class SocialToAppleRequestDtoMapper :
    FromDomainMapper<AppleSignUpRequestDto, SocialSignUpRequest> {

    override fun mapFromDomain(domain: SocialSignUpRequest): AppleSignUpRequestDto {
        return AppleSignUpRequestDto(
            audienceId = domain.audienceId,
            token = domain.token,
            firebaseAppInstanceId = domain.firebaseAppInstanceId
        )
    }
}
