/*
 * Converts an AuthResponseDto into the AuthEntity stored locally: the token plus a UserInfoEntity
 * built from the user fields. Unlike the domain mapper, it also keeps the DTO's source. Arguments
 * are positional, so UserInfoEntity's constructor order must match.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.DtoToEntityMapper
import io.invideo.shared.features.auth.data.sources.local.AuthEntity
import io.invideo.shared.features.auth.data.sources.remote.AuthResponseDto
import io.invideo.shared.libs.session.UserInfoEntity

class AuthResponseDtoToEntityMapper : DtoToEntityMapper<AuthResponseDto, AuthEntity> {

    override fun mapToEntity(dto: AuthResponseDto): AuthEntity {
        return AuthEntity(
            dto.token,
            mapUser(dto)
        )
    }

    private fun mapUser(userDto: AuthResponseDto): UserInfoEntity =
        UserInfoEntity(
            userDto.fullName,
            userDto.email,
            userDto.accountId,
            userDto.userId,
            userDto.source,
            userDto.id
        )
}
