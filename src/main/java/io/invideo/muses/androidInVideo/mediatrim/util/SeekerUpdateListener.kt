package io.invideo.muses.androidInVideo.mediatrim.util

import kotlin.time.Duration

/**
 * Callback for seeker moves; dur is the new seeker position.
 */
interface SeekerUpdateListener {
    /**
     * Called when the current seeker in media is updated.
     */
    fun onSeekerUpdate(dur: Duration)
}
