/*
 * Koin factory that builds a LogoutUseCase from the dispatchers, crash reporter and auth
 * repository bound in the resolving scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.LogoutUseCase
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.IAuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogoutUseCaseFactory : (Scope, ParametersHolder) -> LogoutUseCase {
    /**
     * The arguments are positional, so their order must match the constructor's parameter order;
     * params is ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): LogoutUseCase =
        LogoutUseCase(
            scope.get<AppDispatchers>(null, null),
            scope.get<CrashReporter>(null, null),
            scope.get<IAuthRepository>(null, null),
        )
}
