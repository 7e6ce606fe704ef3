/*
 * Sets the right offset of each item view in a RecyclerView backed by GfxDataItemAdapter. The
 * offset is the given spacing, converted from dp to pixels, when the next item has a different
 * gfxCategoryId, and zero when it has the same one.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.core.ui.base.dpToPx
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.DataItem
import io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.GfxDataItemAdapter

class GfxSpacingItemDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)

        // The last item has no next item to compare with, so it gets no offset. Views whose
        // adapter position is unknown get none either.
        if (position == RecyclerView.NO_POSITION || position == adapter.itemCount - 1) {
            outRect.right = 0
            return
        }

        outRect.right = calculateSpacing(parent, parent.getChildAdapterPosition(view))
    }

    // Spacing is only added between items of different categories.
    private fun calculateSpacing(
        parent: RecyclerView,
        position: Int,
    ): Int {
        // This cast throws if the list uses any other adapter. Reading position + 1 stays within
        // itemCount because the caller never passes the last position.
        val adapter = parent.adapter as GfxDataItemAdapter
        val currentItem = adapter.getData()[position]
        val nextItem = adapter.getData()[position + 1]

        return if ((currentItem as DataItem).gfxCategoryId == (nextItem as DataItem).gfxCategoryId) {
            0
        } else {
            // The spacing is given in dp, so it is converted to pixels for this context before it
            // becomes the offset.
            parent.context.dpToPx(spacing)
        }
    }
}
