/*
 * Implements the layer panel's listener by forwarding drag-drop, guideline and auto-scroll events
 * to DragDropHelper and LayerPanelScrollHelper. It answers the panel's queries about timeline
 * state from TimelinePanelViewModel. The delegate keeps no state of its own. Each getter reads the
 * view model when it is called, so it returns the current arranged timeline, scroll offset and
 * frame metrics.
 */
package io.invideo.muses.androidInVideo.feature.timeline.delegates

import io.invideo.muses.androidInVideo.feature.timeline.ui.LayerPanelEventsListener
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.DragDropHelper
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.LayerPanelScrollHelper
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType

import kotlin.time.Duration

internal class LayerPanelEventsDelegate(
    private val timelinePanelViewModel: TimelinePanelViewModel,
    private val dragDropHelper: DragDropHelper,
    private val scrollHelper: LayerPanelScrollHelper,
) : LayerPanelEventsListener {

    override fun onAutoScrollEventTriggered(scrollDx: Int, scrollDy: Int) {
        scrollHelper.onAutoScrollPanel(scrollDx, scrollDy)
    }

    /**
     * The drop position, clip timing and completion callback are passed through unchanged. The
     * helper decides when to invoke onSetPositionCompletion and with which values.
     */
    override fun updatedDragViewPosition(
        x: Float,
        y: Float,
        isAtEnds: Boolean,
        startDuration: Duration,
        clipDuration: Duration,
        onSetPositionCompletion: (Duration, Duration, Float, Int, Boolean, LayerType) -> Unit,
    ) {
        dragDropHelper.updateDragViewPosition(
            x, y, isAtEnds, startDuration, clipDuration, onSetPositionCompletion
        )
    }

    override fun updatePlaceState(canBePlacedInNewLayer: Boolean, canBePlaced: Boolean) {
        dragDropHelper.updatePlaceState(canBePlacedInNewLayer, canBePlaced)
    }

    /**
     * This reads the same arrangedTimeline.duration as getTimelineFullDuration, so the two methods
     * return the same value.
     */
    override fun getTimelineDuration(): Duration {
        return timelinePanelViewModel.arrangedTimeline.duration
    }

    override fun getTimelineFullDuration(): Duration {
        return timelinePanelViewModel.arrangedTimeline.duration
    }

    override fun getCurrentScrollOffset(): Long {
        return timelinePanelViewModel.currentScrollOffset
    }

    override fun getFrameFactor(): Float {
        return timelinePanelViewModel.currentFrameFactor
    }

    /**
     * The layers come from the arranged timeline, the same source that the duration getters use.
     */
    override fun getLayers(): List<Layer> {
        return timelinePanelViewModel.arrangedTimeline.layers
    }

    override fun getFrameSize(): Int {
        return timelinePanelViewModel.currentFrameSize
    }

    override fun removeGuideline() {
        dragDropHelper.findAndRemoveGuideline(shouldNotify = true)
    }

    override fun addNewLayer(yPos: Float) {
        // Any existing guideline is removed, with notification, before the new-layer guideline is
        // placed at yPos.
        dragDropHelper.findAndRemoveGuideline(shouldNotify = true)
        dragDropHelper.updateNewLayerGuideline(yPos)
    }

    override fun hideNewLayerDivider() {
        dragDropHelper.removeNewLayerDivider()
    }

    /**
     * The listener's clipDuration is passed on as the helper's duration argument.
     */
    override fun showGuidelineAtLayerIndex(index: Int, startDuration: Duration, clipDuration: Duration) {
        dragDropHelper.findPlaceForGuideline(
            layerIndex = index, startDuration = startDuration, duration = clipDuration
        )
    }


}
