/*
 * Sets per-item offsets from the item's column in the grid, in dp converted to pixels.
 */
package io.invideo.muses.androidInVideo.feature

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.core.ui.base.dpToPx

/**
 * Spacing of the all-templates grid: the outer columns keep an edge margin, neighbours sit
 * 8 dp apart, and every row gets the same vertical gap.
 */
class TemplateViewAllItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Outside a GridLayoutManager, spanCount 1 makes every item both the first and the last
        // column, so both sides get the edge margin.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val itemPosition = parent.getChildAdapterPosition(view)
        if (itemPosition == RecyclerView.NO_POSITION) return
        // The column is the position modulo spanCount, which assumes one column per item. With 2
        // spans, position 3 is column 1, so it gets 4 dp on the left and 15 dp on the right.
        val column = itemPosition % spanCount
        outRect.left = parent.context.dpToPx(if (column == 0) RECT_EDGE else RECT_INNER)
        outRect.right = parent.context.dpToPx(if (column == spanCount - 1) RECT_EDGE else RECT_INNER)
        outRect.top = parent.context.dpToPx(RECT_VERTICAL)
        outRect.bottom = parent.context.dpToPx(RECT_VERTICAL)
    }

    private companion object {
        const val RECT_EDGE = 15
        const val RECT_INNER = 4
        const val RECT_VERTICAL = 8
    }
}
