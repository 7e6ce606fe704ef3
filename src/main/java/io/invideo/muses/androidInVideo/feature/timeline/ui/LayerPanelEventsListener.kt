/*
 * Lets a layer panel query its timeline host (scroll offset, layers, frame size and factor,
 * durations) and report drag feedback: guidelines, new-layer divider, placement state and
 * auto-scroll. updatedDragViewPosition gives its result through onSetPositionCompletion rather
 * than a return value, passing trim offset, view duration, end position, target layer index,
 * visibility and layer type.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import kotlin.time.Duration

interface LayerPanelEventsListener {
    fun getCurrentScrollOffset(): Long
    fun getLayers(): List<Layer>
    fun removeGuideline()
    fun addNewLayer(yPos: Float)
    fun hideNewLayerDivider()
    fun updatePlaceState(canBeplacedInLayer: Boolean, canBePlaced: Boolean)

    fun showGuidelineAtLayerIndex(index: Int, startDuration: Duration, clipDuration: Duration)
    fun onAutoScrollEventTriggered(scrollDx: Int, scrollDy: Int)

    fun getFrameSize(): Int
    fun getFrameFactor(): Float

    fun getTimelineDuration(): Duration
    fun getTimelineFullDuration(): Duration

    fun updatedDragViewPosition(
        x: Float,
        y: Float,
        isAtEnds: Boolean,
        startDuration: Duration,
        clipDuration: Duration,
        onSetPositionCompletion: (trimOffset: Duration,
                                  viewDuration: Duration,
                                  endPosition: Float,
                                  layerIndex: Int,
                                  isShown: Boolean,
                                  type: LayerType) -> Unit
    )
}
