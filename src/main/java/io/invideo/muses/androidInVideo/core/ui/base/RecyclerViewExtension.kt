/*
 * Extension helpers for RecyclerView that refresh adapter rows, bring a target item to the
 * horizontal center by smooth or instant scroll, toggle change animations, and run a task once
 * after the next layout. The scroll helpers cast the layout manager to LinearLayoutManager, and
 * the animation toggle casts the item animator to SimpleItemAnimator. A position of -1 is treated
 * as no position.
 */
package io.invideo.muses.androidInvideo.core.ui.base

import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.view.ViewTreeObserver
import io.invideo.muses.androidInvideo.core.ui.smoothscroller.CenterSmoothScroller

fun <VH : RecyclerView.ViewHolder> RecyclerView.Adapter<VH>.notifyChange(vararg position: Int) =
    position.forEach {
        // Positions of -1 are skipped, so notifyChange(3, -1) refreshes only row 3.
        if (it != -1) notifyItemChanged(it)
    }

fun RecyclerView.scrollToCenter(targetPosition: Int) {
    if (targetPosition == -1) return
    // post queues the scroll on the view's message queue, so it runs after work already queued,
    // such as a pending layout.
    post {
        context.let {
            val smoothScroller = CenterSmoothScroller(it).apply { this.targetPosition = targetPosition }
            (layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
        }
    }
}

fun RecyclerView.updateChangeAnimation(animate: Boolean) {
    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = animate
}

fun RecyclerView.moveTo(targetPosition: Int) {
    (layoutManager as LinearLayoutManager).scrollToPosition(targetPosition)
    // Runs once just before the next draw, after the jump above has been laid out, so
    // findViewByPosition can return the target view.
    OneShotPreDrawListener.add(this) {
        if (targetPosition == -1) scrollToPosition(0)
        else {
            // Shift so the target item's horizontal center lines up with the list's center
            val view = (layoutManager as LinearLayoutManager).findViewByPosition(targetPosition)
            val viewLeft = view?.left ?: 0
            val viewRight = view?.right ?: 0
            // Example: list width 1000, view left 700 and right 900 give center 800, so offset =
            // 500 - 800 = -300 and scrollBy(300) moves the item's center to 500.
            val offset = (right - left) / 2 - (viewLeft + (viewRight - viewLeft) / 2)
            scrollBy(-offset, 0)
        }
    }
}

fun RecyclerView.postGlobalLayoutTask(task: () -> Unit) = viewTreeObserver.addOnGlobalLayoutListener(
    object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            task.invoke()
            // Removing the listener after the first call makes the task run once instead of on
            // every layout.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
)
