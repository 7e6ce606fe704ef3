/*
 * Supplies Koin with a definition function that builds a ChangePasswordRequestDtoMapper from its
 * no-argument constructor.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ChangePasswordRequestDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangePasswordRequestDtoMapperFactory : (Scope, ParametersHolder) -> ChangePasswordRequestDtoMapper {
    /**
     * Neither argument is read, and a new mapper is created on every call.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): ChangePasswordRequestDtoMapper = ChangePasswordRequestDtoMapper()
}
