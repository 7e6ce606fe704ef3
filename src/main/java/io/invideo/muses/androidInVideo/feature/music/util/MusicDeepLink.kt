/*
 * Builds navigation deep links to the music screen and the paywall screen, and both open with the
 * slide-up animation.
 */
package io.invideo.muses.androidInvideo.feature.music.util

import androidx.navigation.navOptions

import io.invideo.muses.androidInvideo.feature.music.R
import io.invideo.muses.androidInvideo.feature.music.util.MusicScreenConstants.KEY_DEFAULT_TRIM_DURATION
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation

object MusicDeepLink {
    fun navigateToMusicScreen(defaultTrimDuration: Float): NavigateTo.DeepLink {
        // The trim duration goes into the query through Float.toString, so 30f is written as 30.0.
        return NavigateTo.DeepLink(
            "invideo://musicScreen?$KEY_DEFAULT_TRIM_DURATION=$defaultTrimDuration",
            navOptions {
                // Inclusive pop removes any music screen already on the back stack, so the new one
                // replaces it rather than stacking a second copy.
                popUpTo(R.id.musicScreenFragment) { inclusive = true }
                slideUpAnimation()
            }
        )
    }

    fun navigateToSubscription(planIds: String? = null, source: String): NavigateTo.DeepLink {
        // A null planIds is written into the query as the literal text null, because of string
        // template interpolation.
        return NavigateTo.DeepLink("invideo://paywallScreen1/?planIds=$planIds&source=$source", navOptions { slideUpAnimation() })
    }
}
