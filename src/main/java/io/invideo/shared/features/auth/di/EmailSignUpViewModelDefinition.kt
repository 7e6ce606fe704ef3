/*
 * Builds an EmailSignUpViewModel from telemetry, the sign-up use case, Firebase analytics and the
 * sign-up validation use case, each looked up in the Koin scope when the definition runs.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.domain.EmailSignUpUseCase
import io.invideo.shared.features.auth.domain.validation.EmailSignUpValidationUseCase
import io.invideo.shared.features.auth.presentation.EmailSignUpViewModel
import io.invideo.shared.libs.analytics.providers.firebase.FirebaseAnalyticsKmp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailSignUpViewModelDefinition : (Scope, ParametersHolder) -> EmailSignUpViewModel {

    /**
     * Unlike the login view model definition, this one resolves no social sign-up use case.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): EmailSignUpViewModel =
        EmailSignUpViewModel(
            scope.get<AuthTelemetry>(),
            scope.get<EmailSignUpUseCase>(),
            scope.get<FirebaseAnalyticsKmp>(),
            scope.get<EmailSignUpValidationUseCase>()
        )

}
