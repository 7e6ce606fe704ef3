/*
 * Supplies Koin with a definition function that builds an AuthResponseDtoMapper with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.AuthResponseDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthResponseDtoMapperFactory : (Scope, ParametersHolder) -> AuthResponseDtoMapper {
    /**
     * Scope and parameters go unused, and every call constructs a new instance.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): AuthResponseDtoMapper = AuthResponseDtoMapper()
}
