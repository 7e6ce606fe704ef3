package io.invideo.muses.androidInvideo.settings.utils

import androidx.navigation.navOptions

import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation

/**
 * Deeplinks for the `Settings` feature.
 */
object SettingsDeeplink {

    /**
     * Navigate to subscription details screen.
     */
    fun navigateToSubscriptionDetailsScreen() =
        NavigateTo.DeepLink("invideo://subscriptionDetailsScreen")

    /**
     * Navigate to paywall screen.
     */
    fun navigateToPaywallScreen1(planIds: String? = null) =
        NavigateTo.DeepLink(uri = "invideo://paywallScreen1/?planIds=$planIds", navOptions {
            // Attaches the slide-up transition to this deep link, so the paywall opens with it
            // rather than the default navigation animation.
            slideUpAnimation()
        })

}
