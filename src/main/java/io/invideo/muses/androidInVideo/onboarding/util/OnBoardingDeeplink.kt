package io.invideo.muses.androidInvideo.onboarding.util

import androidx.navigation.navOptions
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation
import io.invideo.muses.androidInvideo.onboarding.R

internal object OnBoardingDeeplink {

    private val deepLinkToLoginSelector = NavigateTo.DeepLink(
        "invideo://loginSelectorFragment",
        navOptions {
            popUpTo(R.id.splashFragment) {
                // Inclusive also removes the splash destination, so Back cannot return to it.
                inclusive = true
            }
            slideUpAnimation()
        },
    )
    private val deepLinkToLogin = NavigateTo.DeepLink(
        "invideo://loginFragment",
        navOptions {
            popUpTo(R.id.splashFragment) {
                inclusive = true
            }
            slideUpAnimation()
        },
    )
    private val deepLinkToSignupFragment = NavigateTo.DeepLink(
        "invideo://signupFragment",
        navOptions {
            popUpTo(R.id.splashFragment) {
                inclusive = true
            }
            slideUpAnimation()
        },
    )

    private val deepLinkToForgotPasswordFromLogin = NavigateTo.DeepLink(
        "invideo://forgotPassword",
        navOptions {
            popUpTo(R.id.loginFragment) { inclusive = false }
            slideUpAnimation()
        },
    )

    fun navigateToForgotPasswordSuccess(instruction: String) =
        NavigateTo.DeepLink(
            "invideo://forgotPasswordIns/?" +
                "instruction=$instruction",
            navOptions {
                // Pops back to the forgot-password screen but keeps it beneath the success screen.
                popUpTo(R.id.forgotPassword) { inclusive = false }
                slideUpAnimation()
            },
        )

    fun navigateToLoginSelector() = deepLinkToLoginSelector

    fun navigateDeepLinkToLogin() = deepLinkToLogin

    fun navigateToSignupSelector() = deepLinkToSignupFragment

    fun navigateToForgotPasswordFromLogin() = deepLinkToForgotPasswordFromLogin
}
