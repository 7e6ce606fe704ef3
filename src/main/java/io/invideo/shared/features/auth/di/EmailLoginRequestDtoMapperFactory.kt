/*
 * Supplies Koin with a definition function that builds an EmailLoginRequestDtoMapper with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.EmailLoginRequestDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailLoginRequestDtoMapperFactory : (Scope, ParametersHolder) -> EmailLoginRequestDtoMapper {
    /**
     * Both arguments are ignored, and each call constructs a new mapper.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): EmailLoginRequestDtoMapper = EmailLoginRequestDtoMapper()
}
