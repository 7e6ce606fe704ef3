/*
 * Supplies Koin with a definition function that builds an EmailSignUpErrorFieldProvider with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.EmailSignUpErrorFieldProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailSignUpErrorFieldProviderFactory : (Scope, ParametersHolder) -> EmailSignUpErrorFieldProvider {
    /**
     * Scope and parameters go unused, and every call constructs a new provider.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): EmailSignUpErrorFieldProvider = EmailSignUpErrorFieldProvider()
}
