/*
 * Supplies Koin with a definition function that builds an AuthResponseDtoToEntityMapper with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.AuthResponseDtoToEntityMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthResponseDtoToEntityMapperFactory : (Scope, ParametersHolder) -> AuthResponseDtoToEntityMapper {
    /**
     * Scope and parameters are ignored, and each call constructs a separate instance.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): AuthResponseDtoToEntityMapper = AuthResponseDtoToEntityMapper()
}
