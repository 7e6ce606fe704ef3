/*
 * Sets only the right offset, so it spaces the items of a horizontal list.
 */
package io.invideo.muses.androidInvideo.feature.mediaGfx.ui.medialevelproperty.filters

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * The same gap, in pixels, after every item but the last.
 */
class SpacingItemDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)
        // The last position comes from state.itemCount. An item with no adapter position, such as
        // one being removed, gets no gap.
        outRect.right = if (position == RecyclerView.NO_POSITION || position == state.itemCount - 1) 0 else spacing
    }
}
