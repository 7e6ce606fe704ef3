/*
 * Copies email, password and Firebase app instance id from the domain login request into the DTO
 * by position. The DTO's constructor order must therefore match.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.FromDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.EmailLoginRequestDto
import io.invideo.shared.features.auth.domain.data.EmailLoginRequest

class EmailLoginRequestDtoMapper :
    FromDomainMapper<EmailLoginRequestDto, EmailLoginRequest> {

    override fun mapFromDomain(domain: EmailLoginRequest): EmailLoginRequestDto {
        return EmailLoginRequestDto(
            domain.email,
            domain.password,
            domain.firebaseAppInstanceId
        )
    }
}
