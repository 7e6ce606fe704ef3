/*
 * Supplies Koin with a definition function that builds an EmailLoginErrorFieldProvider with no
 * dependencies.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.data.mapper.EmailLoginErrorFieldProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailLoginErrorFieldProviderFactory : (Scope, ParametersHolder) -> EmailLoginErrorFieldProvider {
    /**
     * Scope and parameters go unused, and every call constructs a new provider.
     */
    override fun invoke(
        factory: Scope,
        it: ParametersHolder,
    ): EmailLoginErrorFieldProvider = EmailLoginErrorFieldProvider()
}
