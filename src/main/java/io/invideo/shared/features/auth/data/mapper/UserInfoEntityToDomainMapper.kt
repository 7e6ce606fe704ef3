/*
 * Converts a stored UserInfoEntity into the local UserInfo model by copying all six fields one to
 * one.
 */
package io.invideo.shared.features.auth.data.mapper

import io.invideo.arch.core.data.ToDomainMapper
import io.invideo.shared.features.auth.data.sources.local.UserInfo
import io.invideo.shared.libs.session.UserInfoEntity

class UserInfoEntityToDomainMapper : ToDomainMapper<UserInfoEntity, UserInfo> {
    /**
     * Nullable source and id carry over as given, nulls included.
     */
    override fun mapToDomain(type: UserInfoEntity) = UserInfo(
        fullName = type.fullName,
        email = type.email,
        accountId = type.accountId,
        userId = type.userId,
        source = type.source,
        id = type.id
    )
}
