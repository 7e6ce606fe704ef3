/*
 * Builds the remote auth data source for Koin. It resolves the client and credentials preferences
 * from the scope, and reads both the current and the legacy auth URLs from the registered
 * BaseUrls.
 */
package io.invideo.shared.features.auth.di

import io.invideo.networking.BaseUrls
import io.invideo.shared.features.auth.data.sources.remote.AuthRemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthRemoteDataSourceDefinition : (Scope, ParametersHolder) -> AuthRemoteDataSource {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthRemoteDataSource {
        return AuthRemoteDataSource(
            client = scope.get(),
            credentialsPreferences = scope.get(),
            authUrl = scope.get<BaseUrls>().auth,
            baseAuthUrlLegacy = scope.get<BaseUrls>().authLegacy,
        )
    }
}
