/*
 * Lays out and highlights the clips in a timeline row. getItemOffsets turns time gaps into left
 * insets so each clip sits at its start time. The first clip is pushed by its start time plus
 * startOffset, and each later clip by the gap since the previous clip ended. The last clip also
 * gets a right inset that reaches the panel's timelineDuration. onDrawOver then finds the child
 * showing the adapter's selected clip, draws handles on both sides of it and draws a white box
 * over it.
 */
package io.invideo.muses.androidInVideo.feature.timeline.itemDecorators

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapter
import io.invideo.muses.androidInVideo.feature.timeline.ui.LayerPanelRecyclerView
import io.invideo.shared.libs.editor.timeline.endTime
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.DurationUnit

class CustomItemDecoration(private val startOffset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)
        val secondsPerFrame = (parent.parent as LayerPanelRecyclerView).frameFactor
        val frameWidthPx = (parent.parent as LayerPanelRecyclerView).frameSize
        // Views without an adapter position get no inset.
        if (position != RecyclerView.NO_POSITION) {
            val item = (parent.adapter as LayerAdapter).currentList[position]

            val durationSeconds =
                when {
                    position > 0 -> {
                        val prevItem =
                            (parent.adapter as LayerAdapter).currentList[position - 1]
                        (item.startTime - (prevItem.startTime + prevItem.duration)).toDouble(DurationUnit.SECONDS)
                    }
                    else -> {
                        item.startTime.toDouble(DurationUnit.SECONDS)
                    }
                }

            when (position) {
                // Example: with a 3 s start, secondsPerFrame 1, frameWidthPx 40 and startOffset
                // 100, the inset is 3 / 1 * 40 + 100 = 220 px.
                0 -> outRect.left = (durationSeconds / secondsPerFrame * frameWidthPx + startOffset).roundToInt()
                else -> outRect.left = (durationSeconds / secondsPerFrame * frameWidthPx).roundToInt()
            }

            if (position == (parent.adapter as LayerAdapter).itemCount - 1) {
                val timelineDuration = (parent.parent as LayerPanelRecyclerView).timelineDuration
                val difference = timelineDuration - item.endTime
                val durationSeconds = (difference.toDouble(DurationUnit.SECONDS) / secondsPerFrame * frameWidthPx)
                // Spare timeline time after the last clip becomes right inset, plus startOffset so
                // the row can extend past its end; with no spare time, only startOffset remains.
                if (difference > Duration.ZERO) {
                    outRect.right = (durationSeconds + startOffset).toInt()
                } else {
                    if (difference == Duration.ZERO) {
                        outRect.right = startOffset
                    } else {
                        outRect.right = (startOffset - durationSeconds).toInt()
                    }
                }
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val clips = (parent.adapter as LayerAdapter).currentList
        val selectedClipPosition = (parent.adapter as LayerAdapter).selectedPos

        // Load left and right drawables
        val leftDrawable = ContextCompat.getDrawable(parent.context, R.drawable.ic_left)
        val rightDrawable = ContextCompat.getDrawable(parent.context, R.drawable.ic_right)
        val whiteBackground = ContextCompat.getDrawable(parent.context, R.drawable.white_box_bg)

        // A selectedPos of -2, or any drawable that fails to load, skips the highlight entirely.
        if (leftDrawable == null || rightDrawable == null || whiteBackground == null || selectedClipPosition == -2) {
            return
        }
        if (selectedClipPosition >= clips.size) return

        val selectedClip = clips[selectedClipPosition]

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)

            // The selected clip is matched by equality with the list entry rather than by child
            // index, because only the laid-out children are walked.
            if (position != RecyclerView.NO_POSITION && selectedClip == (parent.adapter as LayerAdapter).currentList[position]) {
                var diffHeight = 0
                val drawableHeight = leftDrawable.intrinsicHeight
                if (child.height > drawableHeight) {
                    // Centers the handle vertically: a 60 px child with a 40 px drawable trims 10
                    // px at the top and bottom. A shorter child leaves 0, so the handle stretches
                    // to the child's height.
                    diffHeight = (child.height - drawableHeight) / 2
                }

                // Position the left drawable
                leftDrawable.setBounds(
                    child.left - leftDrawable.intrinsicWidth,
                    child.top + diffHeight,
                    child.left,
                    child.bottom - diffHeight,
                )
                leftDrawable.draw(c)

                // Position the right drawable
                rightDrawable.setBounds(
                    child.right,
                    child.top + diffHeight,
                    child.right + rightDrawable.intrinsicWidth,
                    child.bottom - diffHeight,
                )
                rightDrawable.draw(c)

                whiteBackground.setBounds(child.left, child.top, child.right, child.bottom)
                whiteBackground.draw(c)

                // Only the first matching child is decorated.
                break
            }
        }
    }
}
