/*
 * Horizontal RecyclerView that shows timeline timestamps and is scrolled programmatically to
 * follow the frame strip. Callers set the duration through computeMaxScroll and the zoom through
 * updateFrameFactor. Both recompute maxScroll, which computeAndScroll uses to clamp drag deltas.
 * Zoom changes reposition the list through computeAndScrollForZoom. Duration changes go to the
 * LayerTimestampViewAdapter, which must be set with addAdapter before the duration methods are
 * called, since they cast the adapter unconditionally.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerTimestampViewAdapter
import io.invideo.muses.androidInVideo.feature.timeline.itemDecorators.LayerTimestampItemDecoration
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.ZoomMilestones

import kotlin.math.absoluteValue

internal class LayerTimestampView
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyleAttr) {
    var timelineDuration = 0f
    var scaleFactor = 1f
    var frameFactor = 1f
    private val screenWidth = resources.displayMetrics.widthPixels
    private var frameSize = 0
    // Pixel width of the whole timeline at the current zoom; the upper bound for the scroll offset
    // in computeAndScroll.
    private var maxScroll = 0L

    companion object {
        private const val INCREASE_DURATION_OFFSET_SECS = 100
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        clipToPadding = false

        frameSize = resources.getDimensionPixelSize(
                io.invideo.muses.androidInVideo.feature.timeline.R.dimen.frame_size
        )

        // The decoration is given the screen width in pixels, the same value kept in screenWidth.
        addItemDecoration(
                LayerTimestampItemDecoration(context.resources.displayMetrics.widthPixels)
        )
    }

    fun computeMaxScroll(duration: Float) {
        this.timelineDuration = duration
        updateMaxScroll()
    }

    private fun updateMaxScroll() {
        // The duration is split into frames of frameFactor each, frameSize pixels wide. For
        // example, duration 20, frameFactor 2 and frameSize 60 give 20 / 2 * 60 = 600 px;
        // fractional pixels are truncated.
        maxScroll = (timelineDuration / frameFactor * frameSize).toLong()
    }

    fun updateFrameFactor(
            frameFactor: Float,
            frameSize: Int,
            mileStone: ZoomMilestones
    ) {
        // Both values are stored before updateMaxScroll so the new bound uses them. The adapter is
        // updated only if it is a LayerTimestampViewAdapter; otherwise that step is skipped
        // silently.
        this.frameFactor = frameFactor
        this.frameSize = frameSize
        updateMaxScroll()
        (adapter as? LayerTimestampViewAdapter)?.updateFrameFactor(frameFactor, frameSize, mileStone)
    }

    fun addAdapter(currentAdapter: LayerTimestampViewAdapter) {
        adapter = currentAdapter
    }

    // Clamps the requested scroll so the view stays within 0..maxScroll.
    fun computeAndScroll(dx: Int, xScrollOffset: Int) {
        var dxToScroll = dx

        // With maxScroll 600 and offset 550, dx 80 becomes 50. At offset 0, dx -30 becomes 0. A
        // zero result skips scrollBy entirely.
        if (dx > 0) {
            if (xScrollOffset < maxScroll) {
                if (dxToScroll > (maxScroll - xScrollOffset)) {
                    dxToScroll = (maxScroll - xScrollOffset).toInt()
                }
            } else {
                dxToScroll = 0
            }
        } else if (dx < 0) {
            if (xScrollOffset > 0) {
                if (dxToScroll.absoluteValue > xScrollOffset) {
                    dxToScroll = -xScrollOffset
                }
            } else {
                dxToScroll = 0
            }
        }

        if (dxToScroll != 0) {
            scrollBy(dxToScroll, 0)
        }
    }

    // Positions the timestamps so the given offset, shifted by half the screen width, lines up with the frames.
    fun computeAndScrollForZoom(currentScrollOffset: Long) {
        var scrollOffset = currentScrollOffset
        val milestonePosition: Int
        // Offsets within the first half screen map to item 0 with the raw offset. Otherwise half
        // the screen is removed and the rest is split into whole frames, giving the item index,
        // and a remainder, giving the pixel shift. For example, with screenWidth 1080, frameSize
        // 100 and offset 790, (790-540)/100 = 2 with remainder 50, so item 2 is shifted left 50
        // px. If the quotient is 0, the raw offset is kept.
        if (scrollOffset < screenWidth / 2) {
            milestonePosition = 0
        } else {
            milestonePosition = ((scrollOffset - (screenWidth / 2)) / frameSize).toInt()
            if (milestonePosition != 0) {
                scrollOffset = (currentScrollOffset - (screenWidth / 2)) % frameSize
            }
        }
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                milestonePosition,
                -scrollOffset.toInt()
        )
    }

    fun updateTimelineDurationMilestone(updatedTimelineDuration: Double) {
        (adapter as LayerTimestampViewAdapter).apply {
            // The adapter's duration grows only when timelineDuration is below the new value. It
            // then gets INCREASE_DURATION_OFFSET_SECS of headroom, so current 30 and new 45 set
            // 145.
            if (timelineDuration < updatedTimelineDuration) {
                updateTimelineDuration(
                        (updatedTimelineDuration).toFloat() + INCREASE_DURATION_OFFSET_SECS
                )
            }
        }
    }

    fun resetTimelineDuration(updatedTimelineDuration: Double) {
        (adapter as LayerTimestampViewAdapter).apply {
            // Sets the adapter duration to the exact value with no headroom and no comparison, so
            // it can also shrink it.
            updateTimelineDuration(updatedTimelineDuration.toFloat())
        }
    }
}
