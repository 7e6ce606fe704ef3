/*
 * Assembles an EmailLoginViewModel from five scope-resolved dependencies: auth telemetry, the
 * email login use case, the Firebase analytics wrapper, the login validation use case and the
 * social sign-up use case.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.domain.EmailLoginUseCase
import io.invideo.shared.features.auth.domain.SocialSignUpUseCase
import io.invideo.shared.features.auth.domain.validation.EmailLoginValidationUseCase
import io.invideo.shared.features.auth.presentation.EmailLoginViewModel
import io.invideo.shared.libs.analytics.providers.firebase.FirebaseAnalyticsKmp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EmailLoginViewModelDefinition : (Scope, ParametersHolder) -> EmailLoginViewModel {

    /**
     * Scope.get resolves each type only when invoke runs, so all five types must already be bound
     * where this scope can see them before the view model is requested.
     */
    override fun invoke(scope: Scope, parameter: ParametersHolder): EmailLoginViewModel =
        EmailLoginViewModel(
            scope.get<AuthTelemetry>(),
            scope.get<EmailLoginUseCase>(),
            scope.get<FirebaseAnalyticsKmp>(),
            scope.get<EmailLoginValidationUseCase>(),
            scope.get<SocialSignUpUseCase>()
        )

}
