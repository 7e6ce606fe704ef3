/*
 * Creates a ManageSessionDetailsViewModel whose only dependency, a MigrateJWTUseCase, is fetched
 * from the Koin scope, while the parameter holder goes unused.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.MigrateJWTUseCase
import io.invideo.shared.features.auth.presentation.ManageSessionDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ManageSessionDetailsViewModelDefinition : (Scope, ParametersHolder) -> ManageSessionDetailsViewModel {

    override fun invoke(
        scope: Scope,
        parameter: ParametersHolder
    ): ManageSessionDetailsViewModel = ManageSessionDetailsViewModel(
        scope.get<MigrateJWTUseCase>()
    )

}
