/*
 * Supplies Koin with a definition function that builds an
 * ApiErrorToUpdateAccountDetailsErrorMapper from its no-argument constructor.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ApiErrorToUpdateAccountDetailsErrorMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApiErrorToUpdateAccountDetailsErrorMapperFactory :
    (Scope, ParametersHolder) -> ApiErrorToUpdateAccountDetailsErrorMapper {
    /**
     * Both arguments are ignored, and each call creates a new mapper instance.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): ApiErrorToUpdateAccountDetailsErrorMapper = ApiErrorToUpdateAccountDetailsErrorMapper()
}
