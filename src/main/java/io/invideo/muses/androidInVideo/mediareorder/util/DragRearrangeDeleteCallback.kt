/*
 * Drives drag-to-reorder and drag-to-delete for a RecyclerView through ItemTouchHelper and
 * forwards each event to a Callback. A move reports both positions to onRowMoved and remembers the
 * dragged row's latest position. A selection change clears the delete flag and notifies the
 * callback. When a released row is drawn over the delete area, onChildDraw hides it, calls
 * onItemDismiss once and sets the flag, so getAnimationDuration returns zero. Otherwise the
 * drawing offsets are clamped so the row stays inside the list's bounds.
 */
package io.invideo.muses.androidInvideo.mediareorder.util

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback

class DragRearrangeDeleteCallback(
  private val callback: Callback
) : ItemTouchHelper.Callback() {

  /**
   * Set when a released row is drawn over the delete area and cleared on every selection change;
   * while true, animations take no time.
   */
  private var removeItem: Boolean = false
  /**
   * Adapter position of the dragged row, or -1. It is reset to -1 after a dismiss, so one drop
   * causes at most one onItemDismiss call.
   */
  private var lastSelectedPosition: Int = -1

  override fun onMove(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    target: RecyclerView.ViewHolder
  ): Boolean {
    recyclerView.performSoftHapticFeedback()
    callback.onRowMoved(viewHolder.adapterPosition, target.adapterPosition)
    if (viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
      // Remembered so that a later drop in the delete area dismisses the row at its current
      // position.
      lastSelectedPosition = viewHolder.adapterPosition
    }
    // Returning true tells ItemTouchHelper the move was done, so the callback must reorder its
    // data in onRowMoved.
    return true
  }

  override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
  }

  override fun getMovementFlags(
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder
  ): Int {
    // Drag is allowed in all four directions, and the zero swipe flags turn swiping off, so
    // onSwiped is not reached.
    return makeMovementFlags(
      ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END,
      0
    )
  }

  override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
    removeItem = false
    if (viewHolder != null && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
      lastSelectedPosition = viewHolder.adapterPosition
    }
    // When a drag ends, the idle state usually arrives with a null holder, so only the start of an
    // interaction notifies the callback and vibrates.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      callback.onRowSelected(viewHolder)
      viewHolder?.itemView?.performSoftHapticFeedback()
    }
    super.onSelectedChanged(viewHolder, actionState)
  }

  override fun onChildDraw(
    c: Canvas,
    recyclerView: RecyclerView,
    viewHolder: RecyclerView.ViewHolder,
    dX: Float,
    dY: Float,
    actionState: Int,
    isCurrentlyActive: Boolean
  ) {
    // When isCurrentlyActive is false, the finger has been lifted and the row is settling back, so
    // landing in the delete area counts as a drop.
    if (isCurrentlyActive.not() && callback.isInDeleteArea(viewHolder.itemView)) {
      removeItem = true
      if (lastSelectedPosition != -1) {
        viewHolder.itemView.visibility = View.GONE
        callback.onItemDismiss(lastSelectedPosition)
        lastSelectedPosition = -1
      }
      // Skipping the default draw keeps the hidden row from being translated again.
      return
    } else {
      super.onChildDraw(
        c,
        recyclerView,
        viewHolder,
        clip(
          recyclerView.width,
          viewHolder.itemView.left,
          viewHolder.itemView.right,
          dX
        ),
        clip(
          recyclerView.height,
          viewHolder.itemView.top,
          viewHolder.itemView.bottom,
          dY
        ),
        actionState,
        isCurrentlyActive
      )
    }
  }

  override fun getAnimationDuration(
    recyclerView: RecyclerView,
    animationType: Int,
    animateDx: Float,
    animateDy: Float
  ): Long {
    // A zero duration makes the settle animation finish at once after a deletion.
    if (removeItem) {
      return 0
    }
    return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
  }

  override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
    super.clearView(recyclerView, viewHolder)
    callback.onRowClear(viewHolder)
    recyclerView.performSoftHapticFeedback()
  }

  /**
   * Shifts the offset so the span from top+value to bottom+value stays within 0..size. Example:
   * size 1000, top 900, bottom 1000, value 50 gives offSetB 50 and a result of 0. With top 100 and
   * value -150, offSetA is 50 and the result is -100, so the top edge stops at 0.
   */
  private fun clip(size: Int, top: Int, bottom: Int, value: Float): Float {
    var result = value
    val offSetA: Float = 0 - (top + value)
    val offSetB: Float = bottom + value - size
    result = when {
      offSetA > 0 -> {
        value + offSetA
      }
      offSetB > 0 -> {
        value - offSetB
      }
      else -> {
        value
      }
    }
    return result
  }

  /**
   * attachDragRearrangeDeleteCallback requires the adapter to implement this.
   */
  interface Callback {
    fun onRowMoved(fromPosition: Int, toPosition: Int)

    fun onRowSelected(viewHolder: RecyclerView.ViewHolder?)

    fun onRowClear(viewHolder: RecyclerView.ViewHolder)

    fun onItemDismiss(position: Int)

    /**
     * Asked on each draw after release; a true result removes the row.
     */
    fun isInDeleteArea(otherView: View): Boolean
  }
}
