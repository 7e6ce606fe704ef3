/*
 * Keeps a range of adapter positions. On each draw pass it outlines the union of the on-screen
 * rows in that range with a rounded stroke sized in dp.
 */
package io.invideo.muses.androidInvideo.core.ui.bubbledecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.dpToPx

/**
 * Draws one rounded outline (the bubble) around the rows whose adapter positions are in the
 * bubble range; an empty range draws nothing. Call invalidateItemDecorations after changing it.
 */
class BubbleDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private var bubbleRange: IntRange = IntRange.EMPTY
    /**
     * The corner radius and stroke width are converted from dp to pixels once, at construction.
     */
    private val radius = context.dpToPx(BUBBLE_RADIUS_DP).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.blue)
        style = Paint.Style.STROKE
        strokeWidth = context.dpToPx(BUBBLE_STROKE_DP).toFloat()
    }

    fun setBubbleRange(range: IntRange) {
        bubbleRange = range
    }

    fun getBubbleRange(): IntRange = bubbleRange

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var bubble: RectF? = null
        // Only attached children are visited, so rows of the range that are scrolled off screen
        // are left out. With range 2..4 and rows 3 to 8 on screen, the bubble surrounds rows 3 and
        // 4.
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            // A child with no adapter position gets NO_POSITION, which falls outside any range of
            // non-negative positions.
            if (parent.getChildAdapterPosition(child) !in bubbleRange) continue
            val bounds = RectF(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat())
            bubble = bubble?.apply { union(bounds) } ?: bounds
        }
        bubble?.let { canvas.drawRoundRect(it, radius, radius, paint) }
    }

    private companion object {
        const val BUBBLE_RADIUS_DP = 12
        const val BUBBLE_STROKE_DP = 2
    }
}
