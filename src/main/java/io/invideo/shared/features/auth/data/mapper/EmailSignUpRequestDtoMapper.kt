/*
 * Copies full name, email, password and Firebase app instance id from the domain sign-up request
 * into the DTO by position. Because nothing is named, the DTO's constructor parameter order must
 * stay the same.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.FromDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.EmailSignUpRequestDto
import io.invideo.shared.features.auth.domain.data.EmailSignUpRequest

class EmailSignUpRequestDtoMapper :
    FromDomainMapper<EmailSignUpRequestDto, EmailSignUpRequest> {

    override fun mapFromDomain(domain: EmailSignUpRequest): EmailSignUpRequestDto {
        return EmailSignUpRequestDto(
            domain.fullName,
            domain.email,
            domain.password,
            domain.firebaseAppInstanceId
        )
    }
}
