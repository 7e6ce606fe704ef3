/*
 * Supplies Koin with a definition function that builds a SocialToAppleRequestDtoMapper with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.SocialToAppleRequestDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SocialToAppleRequestDtoMapperFactory : (Scope, ParametersHolder) -> SocialToAppleRequestDtoMapper {
    /**
     * Both arguments are ignored, and each call constructs a new mapper.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): SocialToAppleRequestDtoMapper = SocialToAppleRequestDtoMapper()
}
