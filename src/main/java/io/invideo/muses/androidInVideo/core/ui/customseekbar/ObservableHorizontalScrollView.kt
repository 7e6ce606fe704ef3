/*
 * Extends HorizontalScrollView so it reports when a scroll starts, continues and stops, and so
 * scrolling can be switched off. Each scroll change marks isScrolled; the first one calls
 * onScrollStart, and later ones call onScrollChanged. When the finger lifts, scrollerTask is
 * posted and keeps re-posting itself while changes keep arriving. It calls onScrollStopped once a
 * run finds no change since the previous run. A new touch-down cancels that polling, and detaching
 * sends a final stop and resets all state.
 */
package io.invideo.muses.androidInvideo.core.ui.customseekbar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class ObservableHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr, defStyleRes) {
    private var isScrolled = false
    var isScrollingEnable: Boolean = true
    var scrollChangedListener : ScrollChangedListener? = null
    var touchEventListener : TouchEventListener? = null
    /**
     * This is set only from the value returned by onScrollStart, so a listener that returns false
     * gets onScrollStart again on the next change instead of onScrollChanged.
     */
    var isScrollStarted = false

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        // Without a listener, no state changes, so scrollerTask never reports a stop.
        scrollChangedListener?.let { listener ->
            isScrolled = true
            if (!isScrollStarted) {
                isScrollStarted = listener.onScrollStart()
            } else {
                listener.onScrollChanged()
            }
        }
    }

    override fun onDetachedFromWindow() {
        if (isScrollStarted) {
            scrollChangedListener?.onScrollStopped()
        }
        // Removing the pending task keeps it from running against a detached view with stale
        // flags.
        removeCallbacks(scrollerTask)
        isScrolled = false
        isScrollStarted = false
        super.onDetachedFromWindow()
    }


    override fun getLeftPaddingOffset(): Int {
        return -paddingLeft
    }

    override fun getRightPaddingOffset(): Int {
        return paddingRight
    }

    /**
     * Returning true makes View apply the two offsets above, which widen the drawing area by the
     * left and right padding.
     */
    override fun isPaddingOffsetRequired(): Boolean {
        return true
    }

    /**
     * When scrolling is disabled, neither intercepting nor handling a touch lets the events reach
     * the children or the parent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isScrollingEnable) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isScrollingEnable) {
            when (ev.actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    removeCallbacks(scrollerTask)
                    touchEventListener?.onScrollViewTouch()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                    // Fling movement after release still calls onScrollChanged, which keeps
                    // setting isScrolled, so the stop is reported only after the motion settles.
                    post(scrollerTask)
                }
            }
            return super.onTouchEvent(ev)
        } else {
            return false
        }
    }

    interface ScrollChangedListener {
        fun onScrollStart(): Boolean
        fun onScrollChanged()
        /**
         * Its return value is ignored by this view.
         */
        fun onScrollStopped(): Boolean
    }

    interface TouchEventListener {
        fun onScrollViewTouch()
    }

    /**
     * Each run consumes the isScrolled flag and checks again on the next message loop. The stop
     * callback fires on the first run after a run in which no scroll happened, and only if a start
     * was acknowledged.
     */
    private val scrollerTask: Runnable = object : Runnable {
        override fun run() {
            if (isScrolled) {
                isScrolled = false
                post(this)
            } else if (isScrollStarted) {
                scrollChangedListener?.onScrollStopped()
                isScrollStarted = false
            }
        }
    }
}
