/*
 * Builds a ChangePasswordViewModel by resolving its validation use case, data mapper and
 * change-password use case from the given Koin scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.ChangePasswordUseCase
import io.invideo.shared.features.auth.domain.validation.ChangePasswordValidationUseCase
import io.invideo.shared.features.auth.presentation.ChangePasswordViewModel
import io.invideo.shared.features.auth.presentation.mappers.ChangePasswordDataMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChangePasswordViewModelDefinition : (Scope, ParametersHolder) -> ChangePasswordViewModel {

    /**
     * The arguments are positional, so the get calls must keep the constructor's order; the
     * ParametersHolder is never read.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): ChangePasswordViewModel =
        ChangePasswordViewModel(
            scope.get<ChangePasswordValidationUseCase>(),
            scope.get<ChangePasswordDataMapper>(),
            scope.get<ChangePasswordUseCase>()
        )

}
