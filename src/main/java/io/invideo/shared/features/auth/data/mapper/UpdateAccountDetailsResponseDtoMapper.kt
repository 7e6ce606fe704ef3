/*
 * Converts an update-account-details response DTO into the domain response by copying its first
 * and last name unchanged.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.UpdateAccountDetailsResponseDto
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsResponse

class UpdateAccountDetailsResponseDtoMapper :
    ToDomainMapper<UpdateAccountDetailsResponseDto, UpdateAccountDetailsResponse> {

    /**
     * Names pass through untouched, with no trimming or defaulting.
     */
    override fun mapToDomain(type: UpdateAccountDetailsResponseDto) = UpdateAccountDetailsResponse(
        firstName = type.firstName,
        lastName = type.lastName
    )
}
