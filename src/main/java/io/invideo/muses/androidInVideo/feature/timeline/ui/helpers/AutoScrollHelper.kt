/*
 * Turns drag touches near the screen's side edges, or beyond a container's top or bottom, into
 * repeated scroll steps reported through autoScrollEvent. When a check finds an edge and no
 * direction is active, it records the direction and posts a runnable on the view after 500 ms. The
 * runnable then reports one step and reposts itself every 12 ms. The direction stays set until
 * endAutoScroll removes the pending runnable and resets it, which checkAutoScroll does once
 * neither axis is at an edge.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

import android.view.View

class AutoScrollHelper(
    private val view: View,
    private val autoScrollEvent: (scrollDx: Int, scrollDy: Int) -> Unit
) {

    companion object {
        const val AUTO_SCROLL_TOUCH_SLOP_DP = 32
        const val SCROLL_SPEED_DP = 8
        const val SCROLL_STAY_THRESHOLD_TIME_MS = 500L // 500ms time threshold to start the scroll
        const val AUTO_SCROLL_UPDATE_DELAY = 12L // 12ms to update the scroll
    }

    /**
     * 32 dp converted to pixels; at density 2 this is 64 px, so each side edge zone is 64 px wide.
     */
    private val touchSlop =
        AUTO_SCROLL_TOUCH_SLOP_DP * view.context.resources.displayMetrics.density

    private val screenWidth = view.context.resources.displayMetrics.widthPixels

    private var scrollDirection: AutoScrollDirection = AutoScrollDirection.NONE

    /**
     * Pixels moved per step, truncated to an integer: 8 dp at density 2.75 gives 22.
     */
    private val scrollVelocity: Int = (SCROLL_SPEED_DP * view.context.resources.displayMetrics.density).toInt()

    /**
     * Each step has at most one non-zero component, and TOP and LEFT produce negative values.
     */
    private val autoScrollRunnable = Runnable {
        val scrollDx =
            when (scrollDirection) {
                AutoScrollDirection.RIGHT -> scrollVelocity
                AutoScrollDirection.LEFT -> -scrollVelocity
                else -> 0
            }
        val scrollDy =
            when (scrollDirection) {
                AutoScrollDirection.TOP -> -scrollVelocity
                AutoScrollDirection.BOTTOM -> scrollVelocity
                else -> 0
            }
        autoScrollEvent(scrollDx, scrollDy)
        startAndCheckAutoScrollHandler(AUTO_SCROLL_UPDATE_DELAY)
    }

    internal fun checkAutoScroll(
        touchX: Float,
        touchY: Float,
        dragViewCurrentY: Float,
        dragViewHeight: Int,
        containerTopY: Float,
        containerBottomY: Float
    ) {
        // Horizontal is checked first, so when both axes are at an edge its direction wins, and
        // the vertical check then sees scrolling active and posts nothing more.
        val horizontalScrollResult = checkHorizontalAutoScroll(touchX)
        val verticalScrollResult = checkVerticalAutoScroll(touchY, containerTopY, containerBottomY, dragViewCurrentY, dragViewHeight)

        if (!horizontalScrollResult && !verticalScrollResult) {
            endAutoScroll()
        }
    }

    private fun checkVerticalAutoScroll(y: Float, topViewLimit: Float, bottomViewLimit: Float, viewTop: Float, viewHeight: Int): Boolean {
        // The height is halved with integer division, so this is the drag view's vertical middle;
        // a height of 101 adds 50.
        val viewBottom = viewTop + viewHeight / 2

        if (y < topViewLimit && viewBottom < topViewLimit) {
            if (isNotAutoScrolling()) {
                scrollDirection = AutoScrollDirection.TOP
                startAndCheckAutoScrollHandler(SCROLL_STAY_THRESHOLD_TIME_MS)
            }

            return true
        } else if (y > bottomViewLimit && viewBottom >= bottomViewLimit - viewHeight) {
            if (isNotAutoScrolling()) {
                scrollDirection = AutoScrollDirection.BOTTOM
                startAndCheckAutoScrollHandler(SCROLL_STAY_THRESHOLD_TIME_MS)
            }

            return true
        }

        return false
    }

    internal fun checkHorizontalAutoScroll(touchX: Float): Boolean {
        when {
            touchX <= touchSlop -> {
                if (isNotAutoScrolling()) {
                    scrollDirection = AutoScrollDirection.LEFT
                    startAndCheckAutoScrollHandler(SCROLL_STAY_THRESHOLD_TIME_MS)
                }

                return true
            }
            // With a width of 1080 and a 64 px slop, touchX of 1016 or more scrolls right.
            screenWidth - touchX <= touchSlop -> {
                if (isNotAutoScrolling()) {
                    scrollDirection = AutoScrollDirection.RIGHT
                    startAndCheckAutoScrollHandler(SCROLL_STAY_THRESHOLD_TIME_MS)
                }

                return true
            }
        }

        return false
    }

    private fun startAndCheckAutoScrollHandler(delay: Long) {
        view.postDelayed(autoScrollRunnable, delay)
    }

    /**
     * Resetting to NONE lets the next edge touch start again with the full 500 ms wait.
     */
    internal fun endAutoScroll() {
        view.removeCallbacks(autoScrollRunnable)
        scrollDirection = AutoScrollDirection.NONE
    }

    internal fun isNotAutoScrolling() = scrollDirection == AutoScrollDirection.NONE

    private enum class AutoScrollDirection {
        NONE,
        RIGHT,
        LEFT,
        TOP,
        BOTTOM
    }
}
