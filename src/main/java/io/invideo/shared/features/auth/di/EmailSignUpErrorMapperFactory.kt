/*
 * Koin factory that configures the shared ApiErrorToSignUpErrorMapper for email sign-up by giving
 * it the sign-up field-name provider from the scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ApiErrorToSignUpErrorMapper
import io.invideo.shared.features.auth.data.mapper.EmailSignUpErrorFieldProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailSignUpErrorMapperFactory :
    (Scope, ParametersHolder) -> ApiErrorToSignUpErrorMapper {
    /**
     * Only the resolved provider type sets this apart from the login mapper factory.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ApiErrorToSignUpErrorMapper =
        ApiErrorToSignUpErrorMapper(
            fieldNameProvider = scope.get<EmailSignUpErrorFieldProvider>(null, null)
        )
}
