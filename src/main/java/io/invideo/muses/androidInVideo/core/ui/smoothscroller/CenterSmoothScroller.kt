/*
 * Overrides only the distance computation of the platform smooth scroller. snapPreference is
 * ignored.
 */
package io.invideo.muses.androidInvideo.core.ui.smoothscroller

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth-scrolls until the target item's center lines up with the list's center.
 */
class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    /**
     * Returns the box center minus the view center: box 0..1000 and view 700..900 give 500 - 800 =
     * -300.
     */
    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
}
