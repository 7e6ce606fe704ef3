package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.FromDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.ResetPasswordRequestDto
import io.invideo.shared.features.auth.domain.data.ResetPasswordRequest

class ResetPasswordRequestDtoMapper :
        FromDomainMapper<ResetPasswordRequestDto, ResetPasswordRequest> {

    override fun mapFromDomain(domain: ResetPasswordRequest): ResetPasswordRequestDto {
        // Sends the email twice: plain and Base64-encoded, e.g. "abc" is also sent as "YWJj".
        return ResetPasswordRequestDto(
                domain.email,
                domain.email.toBase64()
        )
    }
}
