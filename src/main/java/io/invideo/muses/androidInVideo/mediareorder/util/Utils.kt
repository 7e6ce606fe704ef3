/*
 * Helpers for the media reorder screen. They give a screen-space overlap test between views, size
 * a bottom sheet to half the display, attach the drag-and-delete callback to a list whose adapter
 * implements its Callback, and format millisecond durations as clock text.
 */
package io.invideo.muses.androidInvideo.mediareorder.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Modulus values used by toDigitalClock: 60 seconds, 60 minutes, and hours wrap at 24.
 */
const val UNIT_SECOND = 60
const val UNIT_MINUTE = 60
const val UNIT_HOUR = 24

/**
 * Builds both views' rectangles in screen coordinates, shifts other by deltaX and deltaY, and
 * tests the overlap. Edges that only touch give an empty intersection, so they return false.
 */
fun View.isOverlap(
  other: View,
  deltaX: Int = 0,
  deltaY: Int = 0
): Boolean {
  val location1 = IntArray(2)
  this.getLocationOnScreen(location1)
  val rect1 = Rect(
    location1[0],
    location1[1],
    location1[0] + this.width,
    location1[1] + this.height
  )
  val location2 = IntArray(2)
  other.getLocationOnScreen(location2)
  location2[0] += deltaX
  location2[1] += deltaY
  val rect2 = Rect(
    location2[0],
    location2[1],
    location2[0] + other.width,
    location2[1] + other.height
  )
  return rect1.intersect(rect2)
}

/**
 * Waits for the first layout pass so the dialog's sheet view exists. The listener removes itself,
 * so the sizing runs once. Example: a 2400 px tall display gives a height and peek height of 1200.
 */
fun BottomSheetDialogFragment.expandToHalfScreen(view: View) {
  view.viewTreeObserver.addOnGlobalLayoutListener(
    object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val dialog = dialog as BottomSheetDialog?
        val bottomSheet = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior: BottomSheetBehavior<View?> = BottomSheetBehavior.from(bottomSheet as View)

        val desiredHeight: Int = resources.displayMetrics.heightPixels / 2
        bottomSheet.layoutParams.height = desiredHeight
        behavior.peekHeight = desiredHeight
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
      }
    }
  )
}

/**
 * Throws IllegalStateException when the adapter is null or does not implement Callback, so set the
 * adapter before calling.
 */
fun RecyclerView.attachDragRearrangeDeleteCallback() {
  if (adapter !is DragRearrangeDeleteCallback.Callback) {
    throw IllegalStateException(
      "Adapter must implements DragRearrangeDeleteCallback"
    )
  }
  ItemTouchHelper(DragRearrangeDeleteCallback(adapter as DragRearrangeDeleteCallback.Callback))
    .attachToRecyclerView(this)
}

/**
 * Hours wrap at 24, so whole days are dropped. Examples: 3,725,000 ms gives "1:02:05", 65,000
 * gives "01:05", 5,000 gives ":05", and anything under a second gives ":00".
 */
fun Long.toDigitalClock(): String {

  val hours = TimeUnit.MILLISECONDS.toHours(this).toInt() % UNIT_HOUR
  val minutes = TimeUnit.MILLISECONDS.toMinutes(this).toInt() % UNIT_MINUTE
  val seconds = TimeUnit.MILLISECONDS.toSeconds(this).toInt() % UNIT_SECOND
  return when {
    hours > 0 -> {
      String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
    }
    minutes > 0 -> {
      String.format(Locale.ROOT, "%02d:%02d", minutes, seconds)
    }
    seconds > 0 -> {
      String.format(Locale.ROOT, ":%02d", seconds)
    }
    else -> {
      ":00"
    }
  }
}
