/*
 * Adds a touch-based listener that runs an action once a set number of quick taps land in a row.
 * The tap count and timing live in local variables captured by the closure, so each call keeps its
 * own state.
 */
package io.invideo.muses.androidInVideo.feature

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

fun View.setMultiClickListener(
    clicks: Int,
    action: () -> Unit
) {
    var numberOfTaps = 0
    var lastTapTimeMs = 0L
    var touchDownMs = 0L

    // Returning true consumes every touch event.
    setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownMs = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                // A press held longer than the tap timeout clears the sequence, and that press
                // then counts as the first tap.
                if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                    numberOfTaps = 0
                    lastTapTimeMs = 0
                }
                // With clicks = 3, three releases each within the double-tap timeout of the last
                // count 1, 2 and 3, which fires the action and resets the count to 0.
                if (numberOfTaps > 0 && System.currentTimeMillis() - lastTapTimeMs < ViewConfiguration.getDoubleTapTimeout()) {
                    numberOfTaps += 1
                } else {
                    numberOfTaps = 1
                }
                lastTapTimeMs = System.currentTimeMillis()
                if (numberOfTaps == clicks) {
                    action()
                    numberOfTaps = 0
                }
            }
        }
        true
    }
}
