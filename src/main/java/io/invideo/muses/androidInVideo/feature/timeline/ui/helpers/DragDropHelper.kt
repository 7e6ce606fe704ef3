/*
 * Runs drag and drop of clips in the timeline layers panel. initDragView copies the layers into
 * the panel's drag-drop state list, shows that copy and adds a DragView. During the drag,
 * updateDragViewPosition snaps times and turns them into screen x, and findPlaceForGuideline
 * inserts a placeholder clip with id "guideline_item" into that state list. On drop,
 * placeAtGuideline, findNewLayer or onLongPressEnd call moveClip on the TimelineViewModel, then
 * clearDragDropStateLayers. guidelineLayerIndex and guidelineStartDuration track the one
 * placeholder; an index of -1 means none is inserted.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui.helpers

import android.view.View
import io.invideo.libs.imageloader.coil.CoilImageLoader
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayersPanelAdapter
import io.invideo.muses.androidInVideo.feature.timeline.databinding.TimelinePanelLayoutBinding
import io.invideo.muses.androidInVideo.feature.timeline.extensions.calculateInsertIndex
import io.invideo.muses.androidInVideo.feature.timeline.extensions.calculatePreviousEndDuration
import io.invideo.muses.androidInVideo.feature.timeline.extensions.findInsertBeforeLayerId
import io.invideo.muses.androidInVideo.feature.timeline.extensions.getItemEnd
import io.invideo.muses.androidInVideo.feature.timeline.extensions.lastNonGuidelineLayerIndex
import io.invideo.muses.androidInVideo.feature.timeline.extensions.removeClipForSnapping
import io.invideo.muses.androidInVideo.feature.timeline.ui.DragView
import io.invideo.muses.androidInVideo.feature.timeline.viewmodel.TimelinePanelViewModel
import io.invideo.shared.features.timeline.presentation.TimelineViewModel
import io.invideo.shared.features.timeline.presentation.extensions.moveClip
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import kotlin.time.Duration

/**
 * Holds the guideline state between calls, so its methods must run on a single thread, such as the
 * UI thread.
 */
internal class DragDropHelper(
    val timelinePanelViewModel: TimelinePanelViewModel,
    private val timelineViewModel: TimelineViewModel,
    private val binding: TimelinePanelLayoutBinding,
    private val imageLoader: CoilImageLoader,
) {

    /**
     * Width in pixels; half of it is the screen x that timeline position currentScrollOffset maps
     * to in getScreenX.
     */
    private val screenWidth: Int = binding.root.context.resources.displayMetrics.widthPixels

    /**
     * Layer index of the inserted placeholder clip, or -1 when none; only
     * updateGuideLineAtStartDuration sets it to a real index.
     */
    var guidelineLayerIndex: Int = -1
    var guidelineStartDuration: Duration = Duration.ZERO

    /**
     * Moves clip from current layer to new layer
     * @param yPos Y position at which clip was dropped on new layer
     * @param clip item which needs to be moved to another layer
     * @param startDuration start duration of item on the new layer
     */
    fun findNewLayer(yPos: Float, clip: Clip, startDuration: Duration) {

        val newLayerPosition = binding.layerPanelRv.findPositionToInsertAt(yPos)
        val layerType = when (clip.renderNode) {
            is VisualNode -> LayerType.VISUAL
            is AudioNode -> LayerType.AUDIO
        }

        val newLayerAtIndex = timelinePanelViewModel.arrangedTimeline.findInsertBeforeLayerId(
            newLayerPosition,
            layerType,
        )
        // Throws NoSuchElementException if no layer of originalTimeline holds this clip.
        val itemLayer = timelinePanelViewModel.originalTimeline.layers.first { it.clips.contains(clip) }

        // False only when the clip is alone in its layer and that layer's id equals the target id,
        // so the clip stays in its own layer instead of going to a new one.
        val isNewLayer = itemLayer.clips.size != 1 || itemLayer.id != newLayerAtIndex

        val movedClip = clip.copy(startTime = startDuration)
        moveItemBetweenLayers(
            movedClip,
            newLayerAtIndex?: Identifier.createNew(),
            isNewLayer,
            startDuration,
        )
        clearDragDropStateLayers()
    }

    private fun calculateGuidelineStartDuration(
        layerIndex: Int,
        startDuration: Duration,
        duration: Duration,
        onCompletion: (Duration) -> Unit,
    ) {
        var startDurationAtLayer: Duration = Duration.INFINITE
        var isAtEnd = false
        // Null when the panel has no drag-drop state; an index outside the list throws.
        val layer = binding.layerPanelRv.getDragDropStateLayers()?.get(layerIndex)
        val totalDuration = timelinePanelViewModel.arrangedTimeline.duration

        layer?.let { currentLayer ->

            for (index in 0 until currentLayer.clips.size) {
                val clip = currentLayer.clips[index]

                // The placeholder is skipped; if it is the last clip, the drop counts as past the
                // layer's end.
                if (clip.id.value == "guideline_item") {
                    if (index == currentLayer.clips.size - 1) isAtEnd = true
                    continue
                }
                // The itemDuration argument is still the parameter; the local of the same name
                // only exists after this line. The first clip that gives a finite start wins.
                val duration = computeGuidelineForLayer(
                    index = index,
                    item = clip,
                    currentLayer = currentLayer,
                    itemStartDuration = startDuration,
                    itemDuration = duration,
                    maxDuration = totalDuration,
                )
                if (duration != Duration.INFINITE) {
                    startDurationAtLayer = duration
                    break
                } else {
                    if (index == currentLayer.clips.size - 1) isAtEnd = true
                }
            }
            val lastVisibleClipIndex = currentLayer.lastNonGuidelineLayerIndex()
            // Reduces to: a non-guideline clip exists and the drop starts at or before that clip's
            // end, or runs past the timeline's end.
            val hasEmptySpaceAtEnd =
                (lastVisibleClipIndex == -1 || (startDuration <= currentLayer.clips[lastVisibleClipIndex].getItemEnd() || startDuration + duration >= totalDuration)) && lastVisibleClipIndex != -1

            // Fallback when no gap fits: an empty layer, or a drop past every clip. The start is
            // clamped so the item ends inside the timeline. Example: total 10s, duration 3s, start
            // 8s gives 8+3 ≥ 10, so 7s.
            if (startDurationAtLayer == Duration.INFINITE && ((currentLayer.clips.isEmpty()) || (isAtEnd && !hasEmptySpaceAtEnd))) {
                startDurationAtLayer =
                    if (startDuration + duration < totalDuration) {
                        startDuration
                    } else {
                        totalDuration - duration
                    }
            }
            // INFINITE means no slot, and then no guideline change is made.
            if (startDurationAtLayer != Duration.INFINITE) {
                onCompletion.invoke(startDurationAtLayer)
            }
        }
    }

    /**
     * Returns a guideline start near item, or INFINITE when the dragged span fits neither before
     * nor after it.
     */
    private fun computeGuidelineForLayer(
        index: Int,
        item: Clip,
        currentLayer: Layer,
        itemStartDuration: Duration,
        itemDuration: Duration,
        maxDuration: Duration,
    ): Duration {
        var guidelineStartDuration: Duration = Duration.INFINITE
        val previousItemDuration = currentLayer.calculatePreviousEndDuration(index)
        val gapLengthPrev = item.startTime - previousItemDuration
        val midpoint = item.startTime + item.duration / 2
        val clipEnd = item.startTime + item.duration

        when {
            // Drop in the first half of the item: the span must fit strictly in the gap before it.
            // Example: previous end 2s, item 6s to 10s, drop 4s, length 3s. The gap of 4s is more
            // than 3s, but 4+3 is not before 6, so the result is 6-3=3s.
            itemStartDuration >= previousItemDuration && itemStartDuration <= midpoint -> {
                if (itemDuration < gapLengthPrev) {
                    guidelineStartDuration = if (itemStartDuration + itemDuration < item.startTime)
                        itemStartDuration
                    else
                        item.startTime - itemDuration
                }
            }

            // Drop in the second half: the guideline goes at the item's end unless the next real
            // clip, or the timeline end when none follows, leaves no more room than itemDuration.
            // Example: item ends at 10s, next clip at 13s, length 2s gives 10s. A start exactly at
            // the midpoint takes the first branch.
            itemStartDuration >= midpoint && itemStartDuration <= clipEnd -> {
                if (index < currentLayer.clips.size - 1) {
                    // When the next clip is the placeholder, the check looks one further, to index
                    // + 2, or to maxDuration if the placeholder is last.
                    if (currentLayer.clips[index + 1].id.value != "guideline_item") {
                        if (itemDuration >= currentLayer.clips[index + 1].startTime - clipEnd)
                            return guidelineStartDuration

                    } else if (if (index + 1 != currentLayer.clips.size - 1)
                            itemDuration >= currentLayer.clips[index + 2].startTime - clipEnd
                        else
                            clipEnd + itemDuration >= maxDuration
                    )
                        return guidelineStartDuration
                } else if (clipEnd + itemDuration >= maxDuration) {
                    return guidelineStartDuration
                }

                guidelineStartDuration = clipEnd
            }
        }
        return guidelineStartDuration
    }

    /**
     * update drag view position
     * @param x dxTouch to move drag view
     * @param y current y of drag view
     * @param isAtEnds should drag view be pinned to the corners
     * @param onSetPositionCompletion callback for scrolling timeline according to drag view current position
     */
    fun updateDragViewPosition(
        x: Float,
        y: Float,
        isAtEnds: Boolean,
        startDuration: Duration,
        clipDuration: Duration,
        onSetPositionCompletion: (Duration, Duration, Float, Int, Boolean, LayerType) -> Unit,
    ) {
        // The start snap is preferred. A snapped end is turned back into a start by subtracting
        // the clip duration. Without any snap the value falls back to zero and shoudSnap is false.
        val snappedStartTime = timelinePanelViewModel.getSnapDuration(startDuration)
        val snappedEndTime = timelinePanelViewModel.getSnapDuration(startDuration + clipDuration)
        val shoudSnap = snappedStartTime != null || snappedEndTime != null

        val newDuration = snappedStartTime
            ?: snappedEndTime?.let { it - clipDuration }
            ?: Duration.ZERO

        val posInUnit = timelinePanelViewModel.durationToPosition(newDuration)
        val screenStartX = getScreenX(posInUnit)

        // Passes both the snapped duration with its screen x and the raw startDuration on to the
        // container.
        binding.container.updateDragViewPosition(
            x,
            y,
            newDuration,
            screenStartX.toFloat(),
            isAtEnds,
            shoudSnap,
            startDuration,
            onSetPositionCompletion,
        )
    }

    private fun getScreenX(currentX: Double): Double {
        // Example: position 500, offset 300, screen 1080 wide gives 500-300+540=740. screenWidth /
        // 2 is integer division.
        return currentX - timelinePanelViewModel.currentScrollOffset + screenWidth / 2
    }

    fun getTimelineDurationAt(dragX: Float): Double {
        // Inverse of getScreenX, then scaled from position units to duration by currentFrameSize
        // and currentFrameFactor.
        return ((dragX + timelinePanelViewModel.currentScrollOffset - screenWidth / 2) /
            timelinePanelViewModel.currentFrameSize * timelinePanelViewModel.currentFrameFactor).toDouble()
    }

    /**
     * Search and removes guideline from timeline
     * @param shouldNotify whether the layer list should be refreshed after removal
     */
    fun findAndRemoveGuideline(shouldNotify: Boolean, onPostRemoval: (() -> Unit)? = null) {
        // Without a guideline, the callback runs at once so callers can go on.
        if (guidelineLayerIndex == -1) {
            onPostRemoval?.invoke()
            return
        }
        var index = -1
        // Keeps the last matching index if more than one placeholder exists.
        binding.layerPanelRv.getDragDropStateLayers()?.get(guidelineLayerIndex)?.clips?.forEachIndexed { i, clip ->
            if (clip.id.value == "guideline_item") {
                index = i
            }
        }
        if (index != -1) {
            val layer = binding.layerPanelRv.getDragDropStateLayers()?.get(guidelineLayerIndex)
            // Rebuilds the clip list without the placeholder and writes it back into the shared
            // state list in place.
            val clips = layer?.clips?.subList(0, index)?.plus(layer.clips.subList(index + 1, layer.clips.size))
            val updatedLayer = layer?.copy(clips = clips ?: emptyList())
            updatedLayer?.let {
                binding.layerPanelRv.getDragDropStateLayers()?.set(guidelineLayerIndex, it)
            }
            guidelineLayerIndex = -1
            guidelineStartDuration = Duration.ZERO
            // With shouldNotify false, onPostRemoval is not called on this path; the caller is
            // expected to refresh the list itself.
            if (shouldNotify) {
                updateRv(ArrayList(binding.layerPanelRv.getDragDropStateLayers()), onPostRemoval)
            }
        } else {
            onPostRemoval?.invoke()
        }
    }

    fun findPlaceForGuideline(layerIndex: Int, startDuration: Duration, duration: Duration) {
        // The guideline is only moved when a finite start was found.
        calculateGuidelineStartDuration(layerIndex, startDuration, duration) { guidelineDuration ->
            updateGuideLineAtStartDuration(layerIndex, guidelineDuration, duration)
        }
    }

    private fun updateGuideLineAtStartDuration(
        layerIndex: Int,
        guidelineStartDuration: Duration,
        duration: Duration,
    ) {
        // Same layer and start as now: nothing to redraw.
        if (guidelineLayerIndex == layerIndex && this.guidelineStartDuration == guidelineStartDuration) {
            return
        }
        // The old placeholder is removed silently, so that only one list refresh happens below.
        if (guidelineLayerIndex != -1) {
            findAndRemoveGuideline(shouldNotify = false)
        }

        // A blank, zero-size visual clip that spans the dragged duration, so it takes up the slot
        // in the row.
        val clip = Clip(
            id = Identifier.from("guideline_item"),
            renderNode = VisualNode.Leaf(
                Identifier.createNew(),
                node = Node.Blank(size = Size(0.0, 0.0)),
                properties = Properties(),
                animations = emptyList(),
                shaders = emptyList(),
            ),
            startTime = guidelineStartDuration,
            duration = duration,
        )

        // -1 means append at the end, which also happens when the layer cannot be read.
        val insertIndex = binding.layerPanelRv.getDragDropStateLayers()?.get(layerIndex)?.let { layer ->
            layer.calculateInsertIndex(guidelineStartDuration)
        } ?: -1

        binding.layerPanelRv.getDragDropStateLayers()?.get(layerIndex)?.let { layer ->
            val updatedList = if (insertIndex == -1) {
                layer.clips + clip
            } else {
                layer.clips.subList(0, insertIndex) + clip + layer.clips.subList(insertIndex, layer.clips.size)
            }

            val updatedLayer = layer.copy(clips = updatedList)
            binding.layerPanelRv.getDragDropStateLayers()?.set(layerIndex, updatedLayer)
        }

        // Gives the adapter a fresh ArrayList snapshot instead of the mutable state list that
        // later set calls change.
        updateRv(ArrayList(binding.layerPanelRv.getDragDropStateLayers()))

        // Recorded only after insertion, so the check at the top compares against what is on
        // screen.
        guidelineLayerIndex = layerIndex
        this.guidelineStartDuration = guidelineStartDuration
    }

    /**
     * update placeholder text on clip drag based on availability of place
     * @param canBePlacedInNewLayer whether we can put in new layer
     * @param canBePlaced whether the clip can be placed on given duration at any layer
     */
    fun updatePlaceState(canBePlacedInNewLayer: Boolean, canBePlaced: Boolean) {
        binding.container.updatePlaceState(canBePlacedInNewLayer, canBePlaced)
    }

    fun updateNewLayerGuideline(yPos: Float) {
        binding.container.addNewLayerDivider(yPos)
    }

    fun removeNewLayerDivider() {
        binding.container.removeDividerView()
    }

    /** triggers auto scroll based on the touch event and its positions
     * @param touchX x position of drag touch event
     * @param touchY y position of drag touch event
     * @param dragViewCurrentY current y of drag view according to touch y
     * @param dragViewPosTouchDx position of drag view with respect to touch X
     * @param dragViewWidth width of drag view
     * @param dragViewHeight height of drag view
     * @param layerType type of layer of touched item
     * @param itemStartDuration current start duration of item in timeline
     * */
    fun onReceivedTouchEvent(
        touchX: Float,
        touchY: Float,
        dragViewCurrentY: Float,
        dragViewPosTouchDx: Float,
        dragViewWidth: Int,
        dragViewHeight: Int,
        containerHeight: Int,
        layerType: LayerType,
        itemStartDuration: Duration,
    ) {
        // Adds the view model's maxScroll and the container's drag duration, or zero when it has
        // none, to the touch data before the panel's auto-scroll handling.
        binding.layerPanelRv.onReceivedTouchEvent(
            touchX = touchX,
            touchY = touchY,
            dragViewCurrentY = dragViewCurrentY,
            dragViewPosTouchDx = dragViewPosTouchDx,
            dragViewHeight = dragViewHeight,
            dragViewWidth = dragViewWidth,
            containerHeight = containerHeight,
            maxScroll = timelinePanelViewModel.maxScroll,
            layerType = layerType,
            dragViewStartDuration = itemStartDuration,
            dragDuration = binding.container.dragViewDuration ?: Duration.ZERO,
        )
    }

    fun updateRv(layers: List<Layer>, onPostRemoval: (() -> Unit)? = null) {
        val adapter = binding.layerPanelRv.adapter
        (adapter as LayersPanelAdapter).submitList(layers) {
            onPostRemoval?.invoke()
        }
    }

    fun placeAtGuideline(clip: Clip) {
        // Needs a guideline to be set: with guidelineLayerIndex -1 the layers lookup throws.
        val movedClip = clip.copy(startTime = guidelineStartDuration)
        moveItemBetweenLayers(
            movedClip,
            timelinePanelViewModel.arrangedTimeline.layers[guidelineLayerIndex].id,
            false,
            guidelineStartDuration,
        )
        clearDragDropStateLayers()
    }

    fun onLongPressEnd(
        startDuration: Duration,
        y: Float,
        height: Int,
        snapStartDuration: Duration,
        shouldSnap: Boolean,
        clip: Clip,
        clipLayerIndex: Int,
    ) {
        // The layer lookup and the move run only after the guideline removal has been applied to
        // the adapter.
        findAndRemoveGuideline(shouldNotify = true) {
            // Check clip position and layer id and place it
            binding.layerPanelRv.findLayerPosition(y, height) { newPosition ->

                val newStartT = if (shouldSnap) snapStartDuration else startDuration

                // Unchanged start and layer: no move, but the panel is reset to the arranged
                // layers so it no longer shows the drag state.
                if (clip.startTime == newStartT && newPosition == clipLayerIndex) {
                    updateRv(timelinePanelViewModel.arrangedTimeline.layers)
                } else {
                    val movedClip = clip.copy(startTime = newStartT)
                    moveItemBetweenLayers(
                        movedClip,
                        timelinePanelViewModel.arrangedTimeline.layers[newPosition].id,
                        false,
                        newStartT,
                    )
                }
            }
            // Clears state right after findLayerPosition is requested.
            clearDragDropStateLayers()
        }
    }

    fun moveItemBetweenLayers(clip: Clip, id: Identifier, isNewLayer: Boolean, toDuration: Duration) {
         // The only place clips are moved; findNewLayer, placeAtGuideline and onLongPressEnd all
         // go through it.
         timelineViewModel.moveClip(clip.id, id, isNewLayer, toDuration)
    }

    fun initDragView(
        layers: List<Layer>,
        clickedLayerPos: Int,
        clickedPos: Int,
        view: View,
        layerType: LayerType,
        x: Float,
        y: Float,
    ) {
        // Throws if either index is outside the given layers.
        val item = layers[clickedLayerPos].clips[clickedPos]
        // The drag state becomes a mutable copy of the layers returned by removeClipForSnapping,
        // and both the list and the snap points come from that copy.
        binding.layerPanelRv.setDragDropStateLayers(ArrayList(layers.removeClipForSnapping(item.id)))
        updateRv(binding.layerPanelRv.getDragDropStateLayers())
        timelinePanelViewModel.updateSnapPoints(binding.layerPanelRv.getDragDropStateLayers())
        binding.container.updateLongPressState(true)
        setupDragView(view, clickedLayerPos, layerType, item, x, y)
    }

    private fun setupDragView(
        clickedView: View,
        layerIndex: Int,
        layerType: LayerType,
        clickedLayerItem: Clip,
        touchX: Float,
        touchY: Float,
    ) {
        // A new DragView is built on each drag start and added to the container.
        val dragView = DragView(binding.root.context, imageLoader)
        dragView.setupView(
            clickedView,
            layerIndex,
            layerType,
            clickedLayerItem,
            touchX,
            touchY,
        )
        binding.container.addDragView(dragView)
    }

    /**
     * Drops the drag state and resets the guideline fields without refreshing the list; callers
     * refresh first if needed.
     */
    fun clearDragDropStateLayers() {
        binding.layerPanelRv.setDragDropStateLayers(null)
        guidelineLayerIndex = -1
        guidelineStartDuration = Duration.ZERO
    }
}
