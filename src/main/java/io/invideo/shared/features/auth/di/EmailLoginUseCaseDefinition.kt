/*
 * Creates an EmailLoginUseCase from the dispatchers, crash reporter and auth repository found in
 * the Koin scope, shaped as a Koin definition function.
 */
package io.invideo.shared.features.auth.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.EmailLoginUseCase
import io.invideo.shared.features.auth.domain.IAuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailLoginUseCaseDefinition : (Scope, ParametersHolder) -> EmailLoginUseCase {

    /**
     * Each call resolves the three dependencies again, and Koin's get throws if any of these types
     * has no binding visible from the scope.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): EmailLoginUseCase =
        EmailLoginUseCase(
            scope.get<AppDispatchers>(),
            scope.get<CrashReporter>(),
            scope.get<IAuthRepository>()
        )

}
