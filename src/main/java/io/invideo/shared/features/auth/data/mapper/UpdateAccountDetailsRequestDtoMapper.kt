/*
 * Builds the update-account-details body from the domain request's full name alone. No other field
 * of the domain request is sent, and the DTO is constructed positionally with that single value.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.FromDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.UpdateAccountDetailsRequestDto
import io.invideo.shared.features.auth.domain.data.UpdateAccountDetailsRequest

class UpdateAccountDetailsRequestDtoMapper :
    FromDomainMapper<UpdateAccountDetailsRequestDto, UpdateAccountDetailsRequest> {

    override fun mapFromDomain(
        domain: UpdateAccountDetailsRequest
    ): UpdateAccountDetailsRequestDto {
        return UpdateAccountDetailsRequestDto(domain.fullName)
    }
}
