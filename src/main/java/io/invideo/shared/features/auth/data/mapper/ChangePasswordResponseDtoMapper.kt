/*
 * Copies the server's message from the change-password response DTO into the domain
 * ChangePasswordResponse. No other DTO field is read.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.ChangePasswordResponseDto
import io.invideo.shared.features.auth.domain.data.ChangePasswordResponse

class ChangePasswordResponseDtoMapper : ToDomainMapper<ChangePasswordResponseDto,
        ChangePasswordResponse> {

    override fun mapToDomain(type: ChangePasswordResponseDto): ChangePasswordResponse {
        return ChangePasswordResponse(type.message)
    }
}
