/*
 * Supplies Koin with a definition function that builds an ApiErrorToChangePasswordErrorMapper from
 * its no-argument constructor.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ApiErrorToChangePasswordErrorMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApiErrorToChangePasswordErrorMapperFactory :
    (Scope, ParametersHolder) -> ApiErrorToChangePasswordErrorMapper {
    /**
     * Neither the scope nor the parameters are used, and every call constructs a new instance.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): ApiErrorToChangePasswordErrorMapper = ApiErrorToChangePasswordErrorMapper()
}
