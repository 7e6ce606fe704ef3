/*
 * Smooth scroller that aligns the target item's top with the list's top and invokes
 * onScrollStopped after the scroll ends.
 */
package io.invideo.muses.androidInvideo.feature.music.ui

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class MusicSmoothScroller(context: Context, val onScrollStopped: () -> Unit = {}) : LinearSmoothScroller(context) {

    // Dividing 200 ms per inch by dpi gives ms per pixel, so at 400 dpi this is 0.5 ms per pixel.
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
        MILLISECONDS_PER_INCH / displayMetrics.densityDpi

    override fun getVerticalSnapPreference(): Int = SNAP_TO_START

    override fun onStop() {
        super.onStop()
        onScrollStopped()
    }

    companion object {
        private const val MILLISECONDS_PER_INCH = 200f
    }
}
