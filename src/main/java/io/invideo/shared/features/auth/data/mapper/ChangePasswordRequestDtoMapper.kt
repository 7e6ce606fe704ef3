/*
 * Builds the change-password request body from an email and the domain request's old and new
 * passwords. The interface override delegates to the two-argument overload with a fixed email, so
 * code that must send the user's email calls the overload directly.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.FromDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.ChangePasswordRequestDto
import io.invideo.shared.features.auth.domain.data.ChangePasswordRequest

class ChangePasswordRequestDtoMapper :
    FromDomainMapper<ChangePasswordRequestDto, ChangePasswordRequest> {

    fun mapFromDomain(
        email: String,
        domain: ChangePasswordRequest
    ): ChangePasswordRequestDto {
        return ChangePasswordRequestDto(
            email = email,
            oldPassword = domain.oldPassword,
            newPassword = domain.newPassword
        )
    }

    override fun mapFromDomain(domain: ChangePasswordRequest): ChangePasswordRequestDto {
        return mapFromDomain(email = "", domain)
    }
}
