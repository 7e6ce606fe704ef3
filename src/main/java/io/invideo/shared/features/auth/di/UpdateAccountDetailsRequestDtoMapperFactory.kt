/*
 * Supplies Koin with a definition function that builds an UpdateAccountDetailsRequestDtoMapper
 * from its no-argument constructor.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.UpdateAccountDetailsRequestDtoMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateAccountDetailsRequestDtoMapperFactory :
    (Scope, ParametersHolder) -> UpdateAccountDetailsRequestDtoMapper {
    /**
     * Neither the scope nor the parameters are read, and each call creates a new mapper.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): UpdateAccountDetailsRequestDtoMapper = UpdateAccountDetailsRequestDtoMapper()
}
