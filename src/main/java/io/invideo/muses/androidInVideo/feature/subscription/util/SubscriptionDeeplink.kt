package io.invideo.muses.androidInvideo.feature.subscription.util

import android.net.Uri
import androidx.navigation.navOptions

import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation

/**
 * Deep-link targets that all open with the slide-up animation. Arguments are inserted into the
 * query string exactly as given, except the video address, which is URL-encoded.
 */
object SubscriptionDeeplink {
    fun navigateToLottieScreen(fileName: String) = NavigateTo.DeepLink(
        "invideo://showLottieScreen/?fileName=$fileName",
        navOptions { slideUpAnimation() }
    )

    fun navigateToSubscriptionDetailsScreen() = NavigateTo.DeepLink(
        "invideo://subscriptionDetailsScreen",
        navOptions { slideUpAnimation() }
    )

    fun navigateToVideoScreen(videoUrl: String) = NavigateTo.DeepLink(
        "invideo://videoScreen/?videoUrl=${Uri.encode(videoUrl)}",
        navOptions { slideUpAnimation() }
    )

    fun navigateToPaywallScreen1(planIds: String) = NavigateTo.DeepLink(
        "invideo://paywallScreen1/?planIds=$planIds",
        navOptions { slideUpAnimation() }
    )

    /**
     * The plan id is written into the link as a decimal integer.
     */
    fun navigateToPaywallScreen2(planId: Int) = NavigateTo.DeepLink(
        "invideo://paywallScreen2/?planId=$planId",
        navOptions { slideUpAnimation() }
    )
}
