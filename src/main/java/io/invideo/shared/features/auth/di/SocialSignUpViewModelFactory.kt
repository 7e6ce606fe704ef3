/*
 * Koin factory that assembles a SocialSignUpViewModel from four scope bindings: auth telemetry,
 * the social sign-up and logout use cases, and the Firebase analytics wrapper.
 */
package io.invideo.shared.features.auth.di

import io.invideo.shared.features.auth.domain.LogoutUseCase
import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.domain.SocialSignUpUseCase
import io.invideo.shared.features.auth.presentation.SocialSignUpViewModel
import io.invideo.shared.libs.analytics.providers.firebase.FirebaseAnalyticsKmp
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SocialSignUpViewModelFactory :
    (Scope, ParametersHolder) -> SocialSignUpViewModel {
    /**
     * Named arguments keep this call independent of constructor parameter order. Passing
     * parameters = null resolves each type's default binding, and the params handed to this
     * factory are not forwarded.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): SocialSignUpViewModel =
        SocialSignUpViewModel(
            authTelemetry = scope.get<AuthTelemetry>(parameters = null),
            socialSignUpUseCase = scope.get<SocialSignUpUseCase>(parameters = null),
            logoutUseCase = scope.get<LogoutUseCase>(parameters = null),
            firebaseAnalyticsKmp = scope.get<FirebaseAnalyticsKmp>(parameters = null),
        )
}
