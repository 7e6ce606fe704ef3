/*
 * Connects drag, drop, auto-scroll and trim events from the timeline container to their helpers
 * and the panel view model. Drag movement goes to DragDropHelper, which tracks a guideline index
 * and drop layers. Edge scrolling goes to LayerPanelScrollHelper, and trim deltas go to
 * TrimHelper, which returns the updated selection. Every timeline length, scroll offset and layer
 * list is read from the panel view model at call time, so each event sees the latest arranged
 * timeline.
 */
package io.invideo.muses.androidInVideo.feature.timeline.delegates

import io.invideo.muses.androidInVideo.feature.timeline.data.EditorPanelProperties
import io.invideo.muses.androidInVideo.feature.timeline.data.SelectedClipObject
import io.invideo.muses.androidInVideo.feature.timeline.extensions.removeClipForSnapping
import io.invideo.muses.androidInVideo.feature.timeline.ui.ContainerEventsListener
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.DragDropHelper
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.LayerPanelScrollHelper
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.TrimHelper
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.TrimState
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * highlightClip is supplied by the owner and is called only when a dropped clip goes back to where
 * it started.
 */
internal class ContainerEventsDelegate(
    private val timelinePanelViewModel: TimelinePanelViewModel,
    private val dragDropHelper: DragDropHelper,
    private val layerPanelScrollHelper: LayerPanelScrollHelper,
    private val trimHelper: TrimHelper,
    private val highlightClip: (clip: Clip) -> Unit
) : ContainerEventsListener {

    override fun doAutoScroll(x: Int, y: Int) {
        layerPanelScrollHelper.onAutoScrollPanel(x, y)
    }

    override fun endAutoScroll() {
        layerPanelScrollHelper.endAutoScroll()
    }

    override fun currentScrollOffset(): Long = timelinePanelViewModel.currentScrollOffset

    /**
     * A cancelled drop redraws the list from the current arranged layers first, then clears the
     * drag-drop layer state. A null clip still resets the layers but highlights nothing.
     */
    override fun onPlaceAtOriginalPosition(clip: Clip?) {
        dragDropHelper.updateRv(timelinePanelViewModel.arrangedTimeline.layers)
        dragDropHelper.clearDragDropStateLayers()
        if (clip != null) highlightClip(clip)
    }

    override fun guidelineExists(): Boolean {
        // An index of -1 stands for no guideline being shown.
        return dragDropHelper.guidelineLayerIndex != -1
    }

    override fun onPlaceAtGuideline(clip: Clip) {
        dragDropHelper.placeAtGuideline(clip)
    }

    override fun addNewLayerAtPos(yPos: Float, clip: Clip, startDuration: Duration) {
        dragDropHelper.findNewLayer(yPos, clip, startDuration)
    }

    /**
     * dragViewCurrentX and clipDuration are not passed on as such; clipDuration only sets the
     * upper bound for the start time.
     */
    override fun onScrollPositionReceived(
        touchX: Float, touchY: Float,
        dragViewCurrentX: Float,
        dragViewCurrentY: Float,
        dragViewPosTouchDx: Float,
        dragViewWidth: Int, dragViewHeight: Int,
        containerHeight: Int,
        layerType: LayerType,
        clipDuration: Duration
    ) {
        // The start time is the value from getTimelineDurationAt(touchX), read as seconds and
        // clamped to between zero and the timeline length minus the clip length. For example, with
        // a 10 s timeline, a 3 s clip and a touch at 9 s, the start becomes 7 s, so the clip ends
        // at 10 s. The clip must be no longer than the timeline: a negative upper bound makes
        // coerceIn throw IllegalArgumentException.
        with(dragDropHelper) {
            onReceivedTouchEvent(
                touchX, touchY, dragViewCurrentY, dragViewPosTouchDx, dragViewWidth,
                dragViewHeight, containerHeight, layerType,
                // Keep the clip's start so that the whole clip stays inside the timeline
                itemStartDuration = getTimelineDurationAt(touchX).toDuration(DurationUnit.SECONDS).coerceIn(Duration.ZERO,
                    (timelinePanelViewModel.arrangedTimeline.duration - clipDuration))
            )
        }
    }

    override fun onLongPressEnd(
        startDuration: Duration,
        y: Float,
        height: Int,
        snapStartDuration: Duration,
        shouldSnap: Boolean,
        clip: Clip,
        clipLayerIndex: Int
    ) {
        dragDropHelper.onLongPressEnd(
            startDuration,
            y,
            height,
            snapStartDuration,
            shouldSnap,
            clip,
            clipLayerIndex
        )
    }

    override fun updateClipData(
        selectedClipObject: SelectedClipObject,
        durationDiff: Duration,
        trimHandle: TrimHandle,
        trimState: TrimState
    ): SelectedClipObject {
        // Returns the SelectedClipObject that TrimHelper produces, so the caller should use that
        // object for later trim steps.
        return trimHelper.onTrimEventReceived(
            selectedClipObject,
            durationDiff,
            trimHandle,
            trimState
        )
    }

    /**
     * The layers are first passed through removeClipForSnapping with the selected clip's id, and
     * the result is stored as the snap points. Only then is getSnappingPoints read, so the
     * snapping in the returned properties comes after that update. Frame size, frame factor,
     * duration and scroll offset are read at this moment, not tracked afterwards.
     */
    override fun getEditorPanelProperties(selectedClipId: Identifier): EditorPanelProperties {
        val snapPoints: List<Layer> =
            timelinePanelViewModel.arrangedTimeline.layers.removeClipForSnapping(selectedClipId)
        timelinePanelViewModel.updateSnapPoints(snapPoints)
        return EditorPanelProperties(
            timelinePanelViewModel.currentFrameSize,
            timelinePanelViewModel.currentFrameFactor,
            timelinePanelViewModel.arrangedTimeline.duration,
            timelinePanelViewModel.currentScrollOffset,
            timelinePanelViewModel.getSnappingPoints(),
        )
    }
}
