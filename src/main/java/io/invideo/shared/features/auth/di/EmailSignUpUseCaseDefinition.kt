/*
 * Creates an EmailSignUpUseCase from the dispatchers, crash reporter and auth repository
 * registered in the Koin scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.EmailSignUpUseCase
import io.invideo.shared.features.auth.domain.IAuthRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailSignUpUseCaseDefinition : (Scope, ParametersHolder) -> EmailSignUpUseCase {

    /**
     * The ParametersHolder is ignored, so values passed at injection time never reach the use
     * case.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): EmailSignUpUseCase =
        EmailSignUpUseCase(
            scope.get<AppDispatchers>(),
            scope.get<CrashReporter>(),
            scope.get<IAuthRepository>()
        )

}
