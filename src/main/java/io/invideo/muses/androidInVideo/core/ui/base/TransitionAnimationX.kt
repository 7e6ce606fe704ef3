/*
 * Vertical slide-in and slide-out animations for a view, each lasting 300 ms and travelling the
 * view's measured height. slideUp and slideDown build a TranslateAnimation through translationY,
 * attach the optional start, end and repeat callbacks, and start it on the view. Neither function
 * changes visibility, which is left to the callbacks.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

private const val SLIDE_ANIMATION_DURATION = 300L

fun View.slideUp(
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
    onRepeat: (() -> Unit)? = null
) {
    // measuredHeight is 0 before the view has been measured, and then the view does not visibly
    // move.
    translationY(
        this.measuredHeight.toFloat(), 0f
    ).apply { animationUpdateListener(onStart, onEnd, onRepeat) }
        .also { startAnimation(it) }
}

fun View.slideDown(
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
    onRepeat: (() -> Unit)? = null
) {
    translationY(
        0f, this.measuredHeight.toFloat()
    ).apply { animationUpdateListener(onStart, onEnd, onRepeat) }
        .also { startAnimation(it) }
}

private fun translationY(from: Float, to: Float) =
    TranslateAnimation(
        0f, 0f, from, to
    ).apply {
        duration = SLIDE_ANIMATION_DURATION
        // The view returns to its laid-out position when the animation ends, so slideDown by
        // itself does not keep it off screen.
        fillAfter = false
    }

private fun TranslateAnimation.animationUpdateListener(
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null,
    onRepeat: (() -> Unit)? = null
) {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            onStart?.invoke()
        }

        override fun onAnimationEnd(animation: Animation?) {
            onEnd?.invoke()
        }

        override fun onAnimationRepeat(animation: Animation?) {
            onRepeat?.invoke()
        }
    })
}
