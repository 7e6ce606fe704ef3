/*
 * Creates a ForgotPasswordUseCase with dispatchers, crash reporter and auth repository drawn from
 * the Koin scope, exposed as a function object Koin can use as a definition.
 */
package io.invideo.shared.features.auth.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.ForgotPasswordUseCase
import io.invideo.shared.features.auth.domain.IAuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ForgotPasswordUseCaseDefinition : (Scope, ParametersHolder) -> ForgotPasswordUseCase {

    /**
     * Nothing from the injection parameters is used.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): ForgotPasswordUseCase =
        ForgotPasswordUseCase(
            scope.get<AppDispatchers>(),
            scope.get<CrashReporter>(),
            scope.get<IAuthRepository>()
        )

}
