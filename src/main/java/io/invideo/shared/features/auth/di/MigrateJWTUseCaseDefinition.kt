/*
 * Builds a MigrateJWTUseCase from the dispatchers, crash reporter and auth repository in the Koin
 * scope, and ManageSessionDetailsViewModelDefinition obtains this use case through the same kind
 * of scope lookup.
 */
package io.invideo.shared.features.auth.di

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.features.auth.domain.IAuthRepository
import io.invideo.shared.features.auth.domain.MigrateJWTUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MigrateJWTUseCaseDefinition : (Scope, ParametersHolder) -> MigrateJWTUseCase {

    override fun invoke(scope: Scope, parameter: ParametersHolder): MigrateJWTUseCase =
        MigrateJWTUseCase(
            scope.get<AppDispatchers>(),
            scope.get<CrashReporter>(),
            scope.get<IAuthRepository>()
        )

}
