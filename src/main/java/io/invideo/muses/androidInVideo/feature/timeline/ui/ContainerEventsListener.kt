/*
 * Declares the callbacks a timeline container uses to hand drag, auto-scroll, trim and drop events
 * to another object, and to ask it for state such as whether a guideline exists, the scroll offset
 * and editor panel properties.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import io.invideo.muses.androidInVideo.feature.timeline.data.EditorPanelProperties
import io.invideo.muses.androidInVideo.feature.timeline.data.SelectedClipObject
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.TrimState
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration

interface ContainerEventsListener {
    fun doAutoScroll(x: Int, y: Int)
    fun endAutoScroll()
    fun onLongPressEnd(
        startDuration: Duration,
        y: Float,
        height: Int,
        snapStartDuration: Duration,
        shouldSnap: Boolean,
        clip: Clip,
        clipLayerIndex: Int,
    )

    /**
     * Takes one trim step's duration change for the given handle and trim state, and returns the
     * clip object to use from then on.
     */
    fun updateClipData(
        selectedClipObject: SelectedClipObject,
        durationDiff: Duration,
        trimHandle: TrimHandle,
        trimState: TrimState,
    ): SelectedClipObject
    fun getEditorPanelProperties(selectedClipId: Identifier): EditorPanelProperties
    fun onPlaceAtGuideline(clip: Clip)
    fun guidelineExists(): Boolean
    fun currentScrollOffset(): Long
    fun addNewLayerAtPos(yPos: Float, clip: Clip, startDuration: Duration)
    fun onPlaceAtOriginalPosition(clip: Clip?)
    /**
     * Receives the touch and drag-view geometry of a move during a drag, along with the clip's
     * layer type and duration, so scrolling can follow the drag.
     */
    fun onScrollPositionReceived(
        touchX: Float,
        touchY: Float,
        dragViewCurrentX: Float,
        dragViewCurrentY: Float,
        posTouchDx: Float,
        dragViewWidth: Int,
        dragViewHeight: Int,
        containerHeight: Int,
        layerType: LayerType,
        clipDuration: Duration
    )
    
}
