/*
 * Each function builds a NavigateTo.DeepLink. The link's query string carries the arguments in
 * their toString form, and the screen opens with a slide-up transition.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.utils

import androidx.navigation.navOptions
import io.invideo.muses.androidInvideo.feature.music.R as MusicR
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.slideUpAnimation

/**
 * Links the media panels open. The result key names the fragment result the opened screen answers
 * with, so the panel that asked gets the picked media or music.
 */
object MediaGfxNavDeeplink {
    fun openMediaSelectionsScreen(selectionMode: Int, resultKey: String): NavigateTo.DeepLink =
        NavigateTo.DeepLink(
            "invideo://mediaSelection/?selectionMode=$selectionMode&resultKey=$resultKey",
            navOptions {
                slideUpAnimation()
            }
        )

    /**
     * defaultTrimDuration goes into the link as Float text, so 12.5f becomes 12.5.
     */
    fun navigateToMusicScreen(defaultTrimDuration: Float, resultKey: String): NavigateTo.DeepLink =
        NavigateTo.DeepLink(
            "invideo://musicScreen?defaultTrimDuration=$defaultTrimDuration&resultKey=$resultKey",
            navOptions {
                // Any music screen already on the back stack is popped, with everything above it,
                // before the new one opens, so repeated opens do not pile up.
                popUpTo(MusicR.id.musicScreenFragment) { inclusive = true }
                slideUpAnimation()
            }
        )

    /**
     * A null planIds is written into the link as the literal text null.
     */
    fun navigateToSubscription(planIds: String? = null, source: String): NavigateTo.DeepLink =
        NavigateTo.DeepLink(
            "invideo://paywallScreen1/?planIds=$planIds&source=$source",
            navOptions {
                slideUpAnimation()
            }
        )
}
