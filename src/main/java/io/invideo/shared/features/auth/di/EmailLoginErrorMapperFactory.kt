/*
 * Koin factory that configures the shared ApiErrorToSignUpErrorMapper for email login by giving it
 * the login field-name provider from the scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ApiErrorToSignUpErrorMapper
import io.invideo.shared.features.auth.data.mapper.EmailLoginErrorFieldProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailLoginErrorMapperFactory :
    (Scope, ParametersHolder) -> ApiErrorToSignUpErrorMapper {
    /**
     * Only the resolved provider type sets this apart from the sign-up mapper factory.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ApiErrorToSignUpErrorMapper =
        ApiErrorToSignUpErrorMapper(
            fieldNameProvider = scope.get<EmailLoginErrorFieldProvider>(null, null)
        )
}
