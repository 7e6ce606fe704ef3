/*
 * Supplies Koin with a definition function that builds an UpdateAccountDetailsResponseDtoMapper
 * from its no-argument constructor.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.UpdateAccountDetailsResponseDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateAccountDetailsResponseDtoMapperFactory :
    (Scope, ParametersHolder) -> UpdateAccountDetailsResponseDtoMapper {
    /**
     * Neither the scope nor the parameters are read, and every call creates a new mapper.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): UpdateAccountDetailsResponseDtoMapper = UpdateAccountDetailsResponseDtoMapper()
}
