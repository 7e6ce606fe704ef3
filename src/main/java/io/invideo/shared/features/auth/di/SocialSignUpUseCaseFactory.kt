/*
 * Koin factory that builds a SocialSignUpUseCase from the dispatchers, crash reporter and auth
 * repository bound in the resolving scope, ignoring caller-supplied parameters.
 */
package io.invideo.shared.features.auth.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.IAuthRepository
import io.invideo.shared.features.auth.domain.SocialSignUpUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SocialSignUpUseCaseFactory : (Scope, ParametersHolder) -> SocialSignUpUseCase {
    /**
     * The arguments are positional, so a reordered constructor would need this call reordered too.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SocialSignUpUseCase =
        SocialSignUpUseCase(
            scope.get<AppDispatchers>(null, null),
            scope.get<CrashReporter>(null, null),
            scope.get<IAuthRepository>(null, null),
        )
}
