/*
 * Builds the domain AuthResponse from an AuthResponseDto: the token passes through, the user
 * fields become a User, and the optional social onboarding type is converted by constant name. A
 * null onboarding type stays null.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.data.sources.remote.AuthResponseDto
import io.invideo.shared.features.auth.domain.data.AuthResponse
import io.invideo.shared.features.auth.domain.data.User

class AuthResponseDtoMapper : ToDomainMapper<AuthResponseDto, AuthResponse> {

    override fun mapToDomain(type: AuthResponseDto): AuthResponse {
        return AuthResponse(
            type.token,
            mapUser(type),
            type.socialOnBoardTypeDto?.toSocialOnBoardType()
        )
    }

    /**
     * User is built positionally, so its parameter order must stay fullName, email, accountId,
     * userId, id.
     */
    private fun mapUser(userDto: AuthResponseDto): User =
        User(
            userDto.fullName,
            userDto.email,
            userDto.accountId,
            userDto.userId,
            userDto.id
        )

    /**
     * valueOf throws IllegalArgumentException if the domain enum has no constant with this name.
     */
    private fun AuthResponseDto.SocialOnBoardTypeDto.toSocialOnBoardType():
            AuthResponse.SocialOnBoardType =
        AuthResponse.SocialOnBoardType.valueOf(name)

}
