/*
 * Exposes a callback to be attached with ItemTouchHelper. Drag is off, with no drag directions and
 * onMove returning false, and only left swipes are allowed.
 */
package io.invideo.muses.androidInvideo.feature.music.ui

import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe a row to the left to delete it: the uncovered area shows swipeBackground with deleteIcon
 * centred vertically at its right end, and a completed swipe calls onDelete with the row's position.
 */
class DeleteTouchHelper(
    private val swipeBackground: Drawable,
    private val deleteIcon: Drawable,
    private val onDelete: (position: Int) -> Unit,
) {
    val itemTouchCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder,
        ): Boolean = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // A holder that is no longer bound to an item yields NO_POSITION, and then nothing is
            // deleted.
            val position = viewHolder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) onDelete(position)
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean,
        ) {
            val itemView = viewHolder.itemView
            // Only leftward offsets paint; at dX 0 nothing is drawn.
            if (dX < 0) {
                // The background covers just the uncovered strip, from right + dX to the row's
                // right edge.
                swipeBackground.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                swipeBackground.draw(c)
                // Equal top and right margins centre the icon vertically. A 60 px row with a 24 px
                // icon gives a margin of 18, so the icon spans from right - 42 to right - 18.
                val iconMargin = (itemView.height - deleteIcon.intrinsicHeight) / 2
                val iconTop = itemView.top + iconMargin
                val iconRight = itemView.right - iconMargin
                deleteIcon.setBounds(iconRight - deleteIcon.intrinsicWidth, iconTop, iconRight, iconTop + deleteIcon.intrinsicHeight)
                // The icon shows only once its left edge is uncovered, so in that example the
                // swipe must pass 42 px.
                if (iconRight - deleteIcon.intrinsicWidth > itemView.right + dX) deleteIcon.draw(c)
            }
            // super then translates the row by dX.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }
}
