/*
 * Supplies Koin with a definition function that builds a ResetPasswordRequestDtoMapper with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ResetPasswordRequestDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResetPasswordRequestDtoMapperFactory : (Scope, ParametersHolder) -> ResetPasswordRequestDtoMapper {
    /**
     * Both arguments are ignored, and every call constructs a new mapper.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): ResetPasswordRequestDtoMapper = ResetPasswordRequestDtoMapper()
}
