/*
 * Supplies Koin with a definition function that builds a ChangePasswordResponseDtoMapper from its
 * no-argument constructor.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ChangePasswordResponseDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangePasswordResponseDtoMapperFactory :
    (Scope, ParametersHolder) -> ChangePasswordResponseDtoMapper {
    /**
     * Neither argument is read, and a new mapper is created on every call.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): ChangePasswordResponseDtoMapper = ChangePasswordResponseDtoMapper()
}
