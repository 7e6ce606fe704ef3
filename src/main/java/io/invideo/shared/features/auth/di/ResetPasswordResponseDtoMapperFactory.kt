/*
 * Supplies Koin with a definition function that builds a ResetPasswordResponseDtoMapper from its
 * no-argument constructor.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ResetPasswordResponseDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResetPasswordResponseDtoMapperFactory : (Scope, ParametersHolder) -> ResetPasswordResponseDtoMapper {
    /**
     * Neither argument is read, and each call creates a new mapper.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): ResetPasswordResponseDtoMapper = ResetPasswordResponseDtoMapper()
}
