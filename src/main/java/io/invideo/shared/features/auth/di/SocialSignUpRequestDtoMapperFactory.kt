/*
 * Supplies Koin with a definition function that builds a SocialSignUpRequestDtoMapper with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.SocialSignUpRequestDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SocialSignUpRequestDtoMapperFactory : (Scope, ParametersHolder) -> SocialSignUpRequestDtoMapper {
    /**
     * Scope and parameters go unused, and every call constructs a new mapper.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): SocialSignUpRequestDtoMapper = SocialSignUpRequestDtoMapper()
}
