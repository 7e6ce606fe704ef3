/*
 * Builds a ForgotPasswordViewModel from the forgot-password use case and its validation use case,
 * both resolved from the Koin scope.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.ForgotPasswordUseCase
import io.invideo.shared.features.auth.domain.validation.ForgotPasswordValidationUseCase
import io.invideo.shared.features.auth.presentation.ForgotPasswordViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ForgotPasswordViewModelDefinition : (Scope, ParametersHolder) -> ForgotPasswordViewModel {

    /**
     * The argument order follows the constructor, with the use case first and the validation use
     * case second.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): ForgotPasswordViewModel =
        ForgotPasswordViewModel(
            scope.get<ForgotPasswordUseCase>(),
            scope.get<ForgotPasswordValidationUseCase>()
        )

}
