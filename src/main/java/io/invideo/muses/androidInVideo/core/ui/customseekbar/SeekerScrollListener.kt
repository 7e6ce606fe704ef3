/*
 * Callback contract for receiving seeker scroll start, progress and end events.
 */
package io.invideo.muses.androidInvideo.core.ui.customseekbar

interface SeekerScrollListener {

    fun onScrollEvent(
        seekerScrollEvent: SeekerScrollEvent
    )
}
