package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

import io.invideo.muses.androidInVideo.feature.timeline.databinding.TimelinePanelLayoutBinding
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import kotlin.math.roundToLong

class ScaleHelper(private val timelinePanelViewModel: TimelinePanelViewModel, private val binding: TimelinePanelLayoutBinding) {

    private var previousFrameSize = 0
    private var previousFrameFactor = 1f

    /**
     * Track the temporal position of the seeker(SeekerView) on the timeline panel.
     * It helps ensuring seeker continues to be in the same position as the user zooms
     * in on the timeline.
     */
    var currentSeekerTS: Float = 0F

    /**
     * Track the spatial position of the seeker(SeekerView) on the timeline panel.
     * It helps ensuring seeker continues to be in the same position as the user zooms
     * in on the timeline.
     */
    private var currentSeekerScrollDx = 0L

    /**
     * Are we currently in "middle-of-a-scaling-gesture" mode?
     */
    var isScaling = false

    /**
     * Does nothing outside a gesture, that is, before onScaleStart or after onScaleEnd.
     */
    internal fun scaleLayers(frameDuration: Float, scrollLayersForZoom: (toScrollX: Int) -> Unit) {
        if (!isScaling) return
        val currentFrameFactor = timelinePanelViewModel.currentFrameFactor
        val currentFrameSize = timelinePanelViewModel.currentFrameSize
        val currentMileStone = timelinePanelViewModel.getCurrentMileStone()
        binding.timelineRv.updateFrameFactor(currentFrameFactor, currentFrameSize, currentMileStone)
        binding.layerPanelRv.updateFrameFactor(currentFrameFactor, currentFrameSize, frameDuration)

        // The first step of a gesture turns the scroll offset into a time using the scale from
        // gesture start. With offset 300, factor 1 and size 60 the time is 5; a new size of 90
        // then gives 450 px, so the layers scroll by 150.
        if (currentSeekerTS == 0F) {
            currentSeekerScrollDx = timelinePanelViewModel.currentScrollOffset
            currentSeekerTS = currentSeekerScrollDx * previousFrameFactor / previousFrameSize
        }

        val newSeekerFrameSize = (currentSeekerTS / currentFrameFactor * currentFrameSize).roundToLong()
        timelinePanelViewModel.updateMaxScrollForZoom(currentFrameFactor, currentFrameSize)
        scrollLayersForZoom((newSeekerFrameSize - currentSeekerScrollDx).toInt())

        // update values
        previousFrameFactor = currentFrameFactor
        previousFrameSize = currentFrameSize
        // Keeping the rounded pixel position means the next step scrolls only the difference.
        currentSeekerScrollDx = newSeekerFrameSize
    }

    fun onScaleStart() {
        // Repeated starts within one gesture keep the baseline scale.
        if (!isScaling) {
            isScaling = true
            previousFrameSize = timelinePanelViewModel.currentFrameSize
            previousFrameFactor = timelinePanelViewModel.currentFrameFactor
        }
    }

    fun onScaleEnd() {
        // Cleared so the next gesture captures the seeker time again.
        currentSeekerTS = 0f
        isScaling = false
    }
}
