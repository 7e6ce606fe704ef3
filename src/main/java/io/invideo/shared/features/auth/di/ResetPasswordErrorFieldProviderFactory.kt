/*
 * Supplies Koin with a definition function that builds a ResetPasswordErrorFieldProvider, the
 * dependency that ApiErrorToSignUpErrorMapperFactory resolves.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.ResetPasswordErrorFieldProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResetPasswordErrorFieldProviderFactory : (Scope, ParametersHolder) -> ResetPasswordErrorFieldProvider {
    /**
     * Scope and parameters go unused, and each call constructs a new provider.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): ResetPasswordErrorFieldProvider = ResetPasswordErrorFieldProvider()
}
