/*
 * Supplies Koin with a definition function that builds a UserInfoEntityToDomainMapper with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.UserInfoEntityToDomainMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserInfoEntityToDomainMapperFactory : (Scope, ParametersHolder) -> UserInfoEntityToDomainMapper {
    /**
     * Scope and parameters go unused, and each call constructs a new mapper.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): UserInfoEntityToDomainMapper = UserInfoEntityToDomainMapper()
}
