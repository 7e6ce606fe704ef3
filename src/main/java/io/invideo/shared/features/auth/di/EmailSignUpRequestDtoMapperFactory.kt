/*
 * Supplies Koin with a definition function that builds an EmailSignUpRequestDtoMapper with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.EmailSignUpRequestDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailSignUpRequestDtoMapperFactory : (Scope, ParametersHolder) -> EmailSignUpRequestDtoMapper {
    /**
     * Both arguments are ignored, and each call constructs a new mapper.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): EmailSignUpRequestDtoMapper = EmailSignUpRequestDtoMapper()
}
