/*
 * Slides a view in or out along one axis with a TranslateAnimation. The view is made visible when
 * the animation starts and invisible when a hide ends. The travel distance is the view's window
 * position plus its size. The direction picks the axis and sign. The type picks whether the slide
 * starts or ends at the view's own place.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

fun View.slideAnimation(
    direction: SlideDirection,
    type: SlideType,
    duration: Long = 250
) {
    val currentPos = IntArray(2)
    getLocationInWindow(currentPos)
    // In these four cases the view leaves or enters past the right or bottom side, so the window
    // position is replaced by the display's full width and height.
    if ((type == SlideType.HIDE && direction == SlideDirection.RIGHT)
        || (type == SlideType.HIDE && direction == SlideDirection.DOWN)
        || (type == SlideType.SHOW && direction == SlideDirection.LEFT)
        || (type == SlideType.SHOW && direction == SlideDirection.UP)
    ) {
        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        currentPos[0] = metrics.widthPixels
        currentPos[1] = metrics.heightPixels
    }

    val start: Boolean = type === SlideType.HIDE
    val y = currentPos[1] + height
    // Example: a view 200 wide at window x 100 hidden LEFT gets x = 300 and moves 0 to -300, so
    // its right edge ends at 0.
    val x = currentPos[0] + width

    var fromXTypeValue = 0f
    var toXTypeValue  = 0f
    var fromYTypeValue  = 0f
    var toYTypeValue  = 0f

    when (direction) {
        SlideDirection.LEFT -> {
            fromXTypeValue  = x * if (start) 0f else 1f
            toXTypeValue  = x * if (start) -1f else 0f
        }

        SlideDirection.UP -> {
            fromYTypeValue  = y * if (start) 0f else 1f
            toYTypeValue  = y * if (start) -1f else 0f
        }

        SlideDirection.RIGHT -> {
            fromXTypeValue = x * if (start) 0f else -1f
            toXTypeValue = x * if (start) 1f else 0f
        }

        SlideDirection.DOWN -> {
            fromYTypeValue = y * if (start) 0f else -1f
            toYTypeValue = y * if (start) 1f else 0f
        }
    }
    // These four floats are pixel deltas from the view's laid-out position, not absolute
    // coordinates.
    TranslateAnimation(
        fromXTypeValue,
        toXTypeValue,
        fromYTypeValue,
        toYTypeValue
    )
        .apply {
            this.duration = duration
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    // Without fillAfter the view snaps back after the animation, so only a hide
                    // sets INVISIBLE to keep it unseen while it keeps its layout space.
                    if (type === SlideType.HIDE)
                        visibility = View.INVISIBLE
                }
                override fun onAnimationRepeat(animation: Animation?) = Unit
                override fun onAnimationStart(animation: Animation?) {
                    visibility = View.VISIBLE
                }
            })
        }.also { startAnimation(it) }
}
