/*
 * Koin factory that builds a CheckUserLoginUseCase from the dispatchers, crash reporter and auth
 * repository bound in the resolving scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.CheckUserLoginUseCase
import io.invideo.shared.features.auth.domain.IAuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckUserLoginUseCaseFactory : (Scope, ParametersHolder) -> CheckUserLoginUseCase {
    /**
     * The null qualifier and null parameters make each get use the type's default binding, and
     * params goes unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): CheckUserLoginUseCase =
        CheckUserLoginUseCase(
            scope.get<AppDispatchers>(null, null),
            scope.get<CrashReporter>(null, null),
            scope.get<IAuthRepository>(null, null),
        )
}
