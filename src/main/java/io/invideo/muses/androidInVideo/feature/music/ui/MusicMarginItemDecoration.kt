/*
 * Adds vertical spacing to RecyclerView rows: the first row gets extra space above and the last
 * row gets extra space below, both converted from dp to pixels. Middle rows get zero offsets. A
 * row whose adapter position is unknown gets both the top and the bottom gap.
 */
package io.invideo.muses.androidInvideo.feature.music.ui

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MusicMarginItemDecoration : RecyclerView.ItemDecoration() {

    private companion object {
        @Deprecated("Redundant value")
        const val RECT_TOP: Float = 0F

        @Deprecated("Redundant value")
        const val RECT_BOTTOM: Float = 0F

        @Deprecated("Redundant value")
        const val RECT_TOP_FIRST: Float = 10F

        @Deprecated("Redundant value")
        const val RECT_BOTTOM_LAST: Float = 10F
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Without an adapter, outRect is left untouched, so no offsets are applied.
        parent.adapter?.let { adapter ->
            outRect.bottom = when (parent.getChildAdapterPosition(view)) {
                // In a 5-item list, position 4 gets 10dp below and positions 0 to 3 get 0dp.
                RecyclerView.NO_POSITION, adapter.itemCount - 1 -> parent.context.getPixelValue(
                    RECT_BOTTOM_LAST,
                )

                else -> parent.context.getPixelValue(RECT_BOTTOM)
            }

            outRect.top = when (parent.getChildAdapterPosition(view)) {
                RecyclerView.NO_POSITION, 0 -> parent.context.getPixelValue(RECT_TOP_FIRST)
                else -> parent.context.getPixelValue(RECT_TOP)
            }
        }
    }

    /**
     * Converts dp to whole pixels, and toInt truncates, so 10dp at density 2.625 gives 26px rather
     * than 26.25.
     */
    private fun Context.getPixelValue(dpValue: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue,
            this.resources.displayMetrics,
        ).toInt()
    }
}
