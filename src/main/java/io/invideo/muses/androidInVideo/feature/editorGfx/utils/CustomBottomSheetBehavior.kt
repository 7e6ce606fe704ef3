/*
 * Limits dragging of a Material bottom sheet to gestures that begin near its top, switching
 * draggability at each touch down before the standard interception runs.
 */
package io.invideo.muses.androidInvideo.feature.editorGfx.utils

import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class CustomBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {
    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Dragging is only allowed when the touch starts within the top bar of the sheet
                val y = event.y - child.y
                setDraggable(y <= TOP_DRAG_BAR_HEIGHT)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Restores dragging so each new gesture is decided only by its own ACTION_DOWN.
                setDraggable(true)
            }
        }
        // Called after setDraggable, so the base behavior sees the flag set for this event.
        return super.onInterceptTouchEvent(parent, child, event)
    }

    companion object {
        private const val TOP_DRAG_BAR_HEIGHT = 100
    }
}
