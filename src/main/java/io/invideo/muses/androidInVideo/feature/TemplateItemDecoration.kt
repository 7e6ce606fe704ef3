/*
 * Adds spacing around each template card in a RecyclerView so the list gets wider outer margins at
 * its ends. For any position, the left and right insets are chosen from the item's adapter
 * position, and the top and bottom insets are fixed. The constants are passed through dpToPx
 * before being used.
 */
package io.invideo.muses.androidInVideo.feature

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInvideo.core.ui.base.dpToPx

class TemplateItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Without an adapter the item count is unknown, so no offsets are set and outRect keeps
        // whatever it held.
        val adapter = parent.adapter ?: return
        val itemPosition = parent.getChildAdapterPosition(view)
        // With three items, position 2 gets the 15 inset on the right and the others get 4. A
        // single item counts as both first and last, so it gets 15 on both sides. NO_POSITION, a
        // view not yet bound, also gets both end insets.
        outRect.right = if ((itemPosition == RecyclerView.NO_POSITION || itemPosition == adapter.itemCount - 1)) {
            parent.context.dpToPx(RECT_RIGHT_LAST)
        } else {
            parent.context.dpToPx(RECT_RIGHT)
        }
        outRect.left = if ((itemPosition == RecyclerView.NO_POSITION || itemPosition == 0)) {
            parent.context.dpToPx(RECT_LEFT_FIRST)
        } else {
            parent.context.dpToPx(RECT_LEFT)
        }
        outRect.bottom = parent.context.dpToPx(RECT_BOTTOM)
        outRect.top = parent.context.dpToPx(RECT_TOP)
    }

    private companion object {
        const val RECT_RIGHT = 4
        const val RECT_LEFT_FIRST = 15
        const val RECT_LEFT = 4
        const val RECT_RIGHT_LAST = 15
        const val RECT_BOTTOM = 8
        const val RECT_TOP = 8
    }
}
