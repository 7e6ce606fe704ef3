/*
 * Moves the timeline panel's three recycler views, virtualRv, timelineRv and layerPanelRv,
 * together, using the scroll offset, frame factor and frame size held by TimelinePanelViewModel.
 * Most entry points first update or clamp the view model's offset. They then pass both the delta
 * and the resulting absolute offset to the views, so the view model must be current before the
 * views move. onAutoScrollPanel has the same shape as AutoScrollHelper's autoScrollEvent callback.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

import android.os.Handler
import android.os.Looper
import io.invideo.muses.androidInVideo.feature.timeline.databinding.TimelinePanelLayoutBinding
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import kotlin.math.abs
import kotlin.math.round

class LayerPanelScrollHelper(private val timelinePanelViewModel: TimelinePanelViewModel, private val binding: TimelinePanelLayoutBinding) {

    companion object {
        private const val SCROLL_DELAY_MS = 100L
    }

    /**
     * Each axis goes to a different view, and a zero component makes no call at all.
     */
    fun onAutoScrollPanel(scrollDx: Int, scrollDy: Int) {
        if (scrollDx != 0) {
            // notify VirtualRecyclerView to update scroll
            binding.virtualRv.scrollHorizontal(scrollDx, 0)
        }

        if (scrollDy != 0) {
            // notify LayerPanelRecyclerView to update scroll
            binding.layerPanelRv.scrollBy(0, scrollDy)
        }
    }

    fun endAutoScroll() {
        binding.layerPanelRv.endAutoScroll()
    }

    fun scrollLayersAndReturnResult(x: Int): Boolean {
        // The offset is read before scrolling; the view model clamps x, and a clamp of 0 leaves
        // every view unmoved and returns false.
        val scrollY = timelinePanelViewModel.currentScrollOffset.toInt()
        val clampedDx = timelinePanelViewModel.calculateAllowedScrollDx(x.toLong())
        val canScroll = clampedDx != 0
        if (canScroll) {
            binding.timelineRv.computeAndScroll(clampedDx, scrollY)
            binding.layerPanelRv.scrollLayers(clampedDx, timelinePanelViewModel.currentFrameFactor, timelinePanelViewModel.currentFrameSize)
        }

        return canScroll
    }

    /**
     * offset is an absolute position for virtualRv and timelineRv, while dx is the delta handed to
     * layerPanelRv.
     */
    fun scrollLayersToOffset(offset: Int, dx: Int) {
        binding.virtualRv.scrollHorizontalForZoom(offset)
        binding.timelineRv.computeAndScrollForZoom(offset.toLong())
        binding.layerPanelRv.scrollLayersForZoom(timelinePanelViewModel.currentFrameFactor, timelinePanelViewModel.currentFrameSize, dx)
    }

    /**
     * Scrolls the timeline and every layer except the one being dragged through the layer panel
     *
     * @param indexToSkip: index of the layer that is not scrolled
     * @param x: amount the timelineRv needs to be scrolled in the horizontal direction
     */

    fun scrollOnlyTimeline(indexToSkip: Int, x: Int) {
        // The offset is updated first; if it comes out negative, the view model keeps that value
        // but no view moves.
        timelinePanelViewModel.updateScrollOffset(x.toLong())
        // if the scrollY is not -ve then scroll else no need
        if (timelinePanelViewModel.currentScrollOffset >= 0) {
            binding.timelineRv.computeAndScroll(x, timelinePanelViewModel.currentScrollOffset.toInt())
            binding.virtualRv.scrollHorizontalForZoom(timelinePanelViewModel.currentScrollOffset.toInt())
            binding.layerPanelRv.scrollLayersExceptIndex(
                indexToSkip,
                timelinePanelViewModel.currentFrameFactor,
                timelinePanelViewModel.currentFrameSize,
                x
            )
        }
    }

    fun scrollLayersForZoom(toScroll: Int) {
        // The delta is applied to the stored offset, and the resulting offset becomes the absolute
        // target for the views.
        timelinePanelViewModel.updateCurrentScrollOffset(toScroll.toLong())
        scrollLayersToOffset(timelinePanelViewModel.currentScrollOffset.toInt(), toScroll)
    }

    internal fun scrollLayersOnSpeedChange(x: Int) {
        timelinePanelViewModel.updateCurrentScrollOffset(x.toLong())
        binding.timelineRv.computeAndScroll(x, timelinePanelViewModel.currentScrollOffset.toInt())
        binding.virtualRv.scrollHorizontalForZoom(timelinePanelViewModel.currentScrollOffset.toInt())
        binding.layerPanelRv.scrollLayersForZoom(timelinePanelViewModel.currentFrameFactor, timelinePanelViewModel.currentFrameSize, x)
    }

    internal fun scrollTimelinePanelToGivenTimeStamp(timeStamp: Double): Boolean {
        if (timelinePanelViewModel.currentSeekerPosition.value == null) {
            return false
        }
        val timeStampDifference = timeStamp - timelinePanelViewModel.currentSeekerPosition.value!!

        // The difference is divided by frameFactor and multiplied by frameSize: seeker 2.0, target
        // 3.5, factor 1 and size 100 give 150 px.
        val neccessaryScroll = round(
            timeStampDifference / timelinePanelViewModel.currentFrameFactor * timelinePanelViewModel.currentFrameSize
        )

        // A result that rounds to zero needs no scroll and reports false.
        if (abs(neccessaryScroll) < 1) {
            return false
        }

        binding.virtualRv.scrollHorizontal(neccessaryScroll.toInt(), 0)

        return true
    }

    internal fun scrollVirtualRVToScrollPosition() {
        // Each attempt rereads the offset and reposts itself after 100 ms on the main thread for
        // as long as scrollHorizontalForZoom returns false.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!binding.virtualRv.scrollHorizontalForZoom(timelinePanelViewModel.currentScrollOffset.toInt())) {
                scrollVirtualRVToScrollPosition()
            }
        }, SCROLL_DELAY_MS)
    }

    fun scrollLayerPanel(dx: Int, dy: Int) {
        binding.layerPanelRv.scrollBy(dx, dy)
    }
}
