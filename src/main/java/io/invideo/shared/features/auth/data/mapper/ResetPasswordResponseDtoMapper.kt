/*
 * Wraps the server's message from the reset-password response DTO in the domain
 * ResetPasswordResponse. No other DTO field is read.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.ResetPasswordResponseDto
import io.invideo.shared.features.auth.domain.data.ResetPasswordResponse

class ResetPasswordResponseDtoMapper :
    ToDomainMapper<ResetPasswordResponseDto, ResetPasswordResponse> {

    override fun mapToDomain(type: ResetPasswordResponseDto): ResetPasswordResponse {
        return ResetPasswordResponse(type.message)
    }
}
