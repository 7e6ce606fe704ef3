/*
 * Draws one drawable behind a timeline row's items, stretched across the whole timeline duration.
 * Each draw reads the scale, duration and scroll offset from the enclosing LayerPanelRecyclerView.
 * It turns the duration into pixels, shifts the start by the scroll, and clips the span to the
 * row's bounds widened by an overflow margin.
 */
package io.invideo.muses.androidInVideo.feature.timeline.itemDecorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.timeline.ui.LayerPanelRecyclerView
import io.invideo.muses.androidInvideo.core.ui.base.dpToPx
import kotlin.time.DurationUnit

class BackgroundItemDecoration private constructor(
    private val startOffset: Int,
    private val drawable: Drawable,
    private val overflowPixels: Int,
) : RecyclerView.ItemDecoration() {

    constructor(
        context: Context,
        startOffset: Int,
        @DrawableRes drawableRes: Int,
        overflowDp: Int = DEFAULT_OVERFLOW_DP,
    ) : this(
        startOffset = startOffset,
        drawable = requireNotNull(ContextCompat.getDrawable(context, drawableRes)),
        overflowPixels = context.dpToPx(overflowDp),
    )

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The row must sit directly inside a LayerPanelRecyclerView; any other parent makes this
        // cast throw.
        val panel = parent.parent as LayerPanelRecyclerView
        val secondsPerFrame = panel.frameFactor
        val frameWidthPx = panel.frameSize

        val durationSeconds = panel.timelineFullDuration.toDouble(DurationUnit.SECONDS)

        val offSet = panel.currentScrollOffset.toInt()

        val left = startOffset - offSet
        val leftClip = parent.left - overflowPixels
        val rightClip = parent.right + overflowPixels

        val leftPx = maxOf(left, leftClip)
        // Width is durationSeconds / secondsPerFrame * frameWidthPx. For example, 10 s / 2 * 50 =
        // 250 px; with startOffset 100 and scroll 30, left is 70 and the right edge is 320, unless
        // rightClip is smaller.
        val rightPx = minOf(
            (durationSeconds / secondsPerFrame * frameWidthPx).toInt() + left,
            rightClip,
        )

        drawable.setBounds(
            /* left = */ leftPx,
            /* top = */ 0,
            /* right = */ rightPx,
            /* bottom = */ parent.height,
        )
        drawable.draw(c)
    }

    private companion object {

        private const val DEFAULT_OVERFLOW_DP = 10
    }
}
