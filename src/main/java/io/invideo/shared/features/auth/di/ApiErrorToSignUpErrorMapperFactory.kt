/*
 * Supplies Koin with a definition function that builds an ApiErrorToSignUpErrorMapper around a
 * ResetPasswordErrorFieldProvider taken from the scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ApiErrorToSignUpErrorMapper
import io.invideo.shared.features.auth.data.mapper.ResetPasswordErrorFieldProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApiErrorToSignUpErrorMapperFactory : (Scope, ParametersHolder) -> ApiErrorToSignUpErrorMapper {
    /**
     * The provider is resolved from the given scope, so it must already have a definition there or
     * Koin's get throws; the parameters go unused.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): ApiErrorToSignUpErrorMapper = ApiErrorToSignUpErrorMapper(factory.get<ResetPasswordErrorFieldProvider>())
}
