/*
 * The panel is driven from outside. A LayerPanelEventsListener set through
 * setLayerPanelEventsDelegate supplies the frame size, frame factor, durations, scroll offset and
 * layer list, and it receives the drag, drop-place and auto-scroll callbacks. LayersPanelAdapter
 * holds the layer list and the panel-wide selection, while each row's LayerAdapter holds that
 * row's clicked clip and transition; the selection methods update both. Changes that affect every
 * row reach only the rows currently laid out, through forEachRow. During a drag,
 * onReceivedTouchEvent runs on every move and may start a repeating auto-scroll loop, which
 * endAutoScroll or detaching stops.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.R
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayerAdapter
import io.invideo.muses.androidInVideo.feature.timeline.adapters.LayersPanelAdapter
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.store.LayerType as TimelineLayerType
import io.invideo.shared.libs.editor.timeline.store.tags.layerType
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import io.invideo.muses.androidInVideo.feature.timeline.R as TimelineR

/**
 * Vertical list of the timeline's layers; each row is a LayerRecyclerView of that layer's clips.
 * All rows scroll together horizontally by the panel's scroll offset. The panel hit-tests taps on
 * clips and transition buttons, keeps the working copy of the layers while a clip is dragged, and
 * auto-scrolls while the dragged clip is held at an edge. Positions are in this view's coordinates.
 */
class LayerPanelRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Until a listener is set, the getters below return 1, 0 or zero values, and
     * onReceivedTouchEvent returns at once without scrolling or moving anything.
     */
    private var layerPanelEventsListener: LayerPanelEventsListener? = null

    /**
     * The layers shown while a clip is dragged (the dragged clip removed, guidelines added). Null
     * when no drag is in progress.
     */
    private var dragDropLayers: ArrayList<Layer>? = null

    /**
     * The handler posts to the main looper, so auto-scroll steps run on the UI thread alongside
     * touch handling.
     */
    private val autoScrollHandler = Handler(Looper.getMainLooper())
    private var autoScrollDx = 0
    private var autoScrollDy = 0
    private val autoScrollRunnable: Runnable = object : Runnable {
        override fun run() {
            // A run that finds both steps zero stops without reposting, which is what ends the
            // loop.
            if (autoScrollDx == 0 && autoScrollDy == 0) return
            // The listener does the actual scrolling. At 20 px per 16 ms this comes to about 1250
            // px per second.
            layerPanelEventsListener?.onAutoScrollEventTriggered(autoScrollDx, autoScrollDy)
            autoScrollHandler.postDelayed(this, AUTO_SCROLL_INTERVAL_MS)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
    }

    val frameFactor: Float
        get() = layerPanelEventsListener?.getFrameFactor() ?: 1f

    val frameSize: Int
        get() = layerPanelEventsListener?.getFrameSize() ?: 0

    val timelineDuration: Duration
        get() = layerPanelEventsListener?.getTimelineDuration() ?: Duration.ZERO

    val timelineFullDuration: Duration
        get() = layerPanelEventsListener?.getTimelineFullDuration() ?: Duration.ZERO

    val currentScrollOffset: Long
        get() = layerPanelEventsListener?.getCurrentScrollOffset() ?: 0L

    /**
     * This is null when no adapter is set or the adapter is of another type; the methods that need
     * it then return without doing anything.
     */
    private val layersAdapter: LayersPanelAdapter?
        get() = adapter as? LayersPanelAdapter

    fun setLayerPanelEventsDelegate(listener: LayerPanelEventsListener) {
        layerPanelEventsListener = listener
    }

    fun submitList(layers: List<Layer>, onCommitted: (() -> Unit)? = null) {
        // onCommitted runs from the adapter's own completion callback, so it never runs when no
        // LayersPanelAdapter is set.
        layersAdapter?.submitList(layers) { onCommitted?.invoke() }
    }

    /**
     * Outside a drag, each call returns a new copy of the adapter's list, so edits to it stay
     * private. During a drag, every caller gets the same working list.
     */
    fun getDragDropStateLayers(): ArrayList<Layer> =
        dragDropLayers ?: ArrayList(layersAdapter?.currentList ?: emptyList())

    fun setDragDropStateLayers(layers: ArrayList<Layer>?) {
        dragDropLayers = layers
    }

    /**
     * Only attached children are visited, so off-screen layers are skipped. Children that are not
     * LayerRecyclerView, or whose adapter position is NO_POSITION, are skipped too.
     */
    private fun forEachRow(action: (layerIndex: Int, row: LayerRecyclerView) -> Unit) {
        for (index in 0 until childCount) {
            val row = getChildAt(index) as? LayerRecyclerView ?: continue
            val layerIndex = getChildAdapterPosition(row)
            if (layerIndex != NO_POSITION) action(layerIndex, row)
        }
    }

    private fun rowAt(layerIndex: Int): LayerRecyclerView? =
        findViewHolderForAdapterPosition(layerIndex)?.itemView as? LayerRecyclerView

    /**
     * Returns null unless both the layer's row and the clip's view are laid out right now.
     */
    fun getViewForSelectedLayer(layerIndex: Int, clipIndex: Int): View? =
        rowAt(layerIndex)?.findViewHolderForAdapterPosition(clipIndex)?.itemView

    fun invalidateChildItemDecorations() {
        forEachRow { _, row -> row.invalidateItemDecorations() }
        invalidateItemDecorations()
    }

    /**
     * The row holding the clip redraws its decorations (the gaps before and after its clips).
     */
    fun notifyItemDecorations(clip: Clip) {
        // Rows are found by scanning each row's clip list for the clip's id. A clip that is in no
        // laid-out row causes no redraw.
        forEachRow { _, row ->
            if ((row.adapter as? LayerAdapter)?.currentList?.any { it.id == clip.id } == true) {
                row.notifyItemDecorations(clip)
            }
        }
    }

    fun notifyTrimOffsetChange(clipId: Identifier, diffTime: Duration) {
        // The panel adapter works out the new offset first. If there is no adapter, or it returns
        // null, no row is updated.
        val trimOffset = layersAdapter?.updateTrimOffset(clipId, diffTime) ?: return
        forEachRow { _, row -> row.updateTrimOffset(clipId, trimOffset) }
    }

    fun updateFrameFactor(frameFactor: Float, frameSize: Int, frameDuration: Float) {
        layersAdapter?.updateFrameFactor(frameFactor, frameSize, frameDuration)
        forEachRow { _, row -> row.updateFrameFactor(frameFactor, frameSize, frameDuration) }
    }

    fun scrollLayers(dx: Int, frameFactor: Float, frameSize: Int) {
        // NO_POSITION matches no laid-out row's index, so every row scrolls by dx.
        scrollLayersExceptIndex(NO_POSITION, frameFactor, frameSize, dx)
    }

    fun scrollLayersExceptIndex(indexToSkip: Int, frameFactor: Float, frameSize: Int, dx: Int) {
        // Every row other than indexToSkip is scrolled by dx pixels, which keeps it in line with
        // the skipped row.
        forEachRow { layerIndex, row ->
            if (layerIndex != indexToSkip) row.scrollBy(dx, 0)
        }
    }

    /**
     * After a zoom the clip widths change, so each row is placed again at the current scroll
     * offset instead of being scrolled by dx.
     */
    fun scrollLayersForZoom(frameFactor: Float, frameSize: Int, dx: Int) {
        val panelAdapter = layersAdapter ?: return
        val screenWidth = resources.displayMetrics.widthPixels
        forEachRow { layerIndex, row ->
            panelAdapter.computeScrollPosition(layerIndex, frameFactor, screenWidth, frameSize) { scrollIndex, scrollOffset ->
                row.scrollToPositionWithOffset(scrollIndex, -scrollOffset.toInt())
                row.updateFramesForViewHolders(dx)
            }
        }
    }

    /**
     * Selects the clip in its row and clears the selection in the others; once the clip's view is
     * laid out, onViewAttachedToWindow gets it with the clip's duration and its transition's.
     */
    fun updateSelectedClickedPosition(
        layerIndex: Int,
        clipIndex: Int,
        clipId: Identifier,
        layerId: Identifier,
        onViewAttachedToWindow: (view: View, clipDuration: Duration, clipPeripheralDuration: Duration) -> Unit,
    ) {
        val panelAdapter = layersAdapter ?: return
        // Clearing first leaves only this layer and this clip selected in the panel adapter.
        panelAdapter.clearSelectedLayerAndPosition()
        panelAdapter.setSelectedLayerAndPosition(clipIndex, layerId)
        // The tapped row gets clipIndex. Every other laid-out row gets NO_SELECTED_POSITION (-2),
        // a value that no clip index can have.
        forEachRow { index, row ->
            (row.adapter as? LayerAdapter)?.updateClickedPos(if (index == layerIndex) clipIndex else NO_SELECTED_POSITION, false)
        }
        // The lookup is posted so that it runs after the queued rebind and layout. If the layer,
        // the clip or its view is gone by then, the callback is skipped, and a clip with no
        // transition reports Duration.ZERO.
        post {
            val view = getViewForSelectedLayer(layerIndex, clipIndex) ?: return@post
            val clip = panelAdapter.currentList.getOrNull(layerIndex)?.clips?.firstOrNull { it.id == clipId } ?: return@post
            onViewAttachedToWindow(view, clip.duration, clip.transition?.duration ?: Duration.ZERO)
        }
    }

    /**
     * The transition at the end of clip clipIndex is selected in its row; other rows clear theirs.
     */
    fun updateSelectedTransitionClickedPosition(layerIndex: Int, clipIndex: Int, clipId: Identifier) {
        val panelAdapter = layersAdapter ?: return
        // The layer stays selected but with NO_SELECTED_POSITION as its clip, so no clip is
        // highlighted. An out-of-range layerIndex leaves the layer selection untouched.
        panelAdapter.setSelectedTransitionPosition(clipIndex)
        panelAdapter.currentList.getOrNull(layerIndex)?.let { layer ->
            panelAdapter.clearSelectedLayerAndPosition()
            panelAdapter.setSelectedLayerAndPosition(NO_SELECTED_POSITION, layer.id)
        }
        forEachRow { index, row ->
            val layerAdapter = row.adapter as? LayerAdapter ?: return@forEachRow
            if (index == layerIndex) {
                layerAdapter.updateTransitionClickedPosition(clipIndex, false, clipId)
            } else {
                layerAdapter.updateTransitionClickedPosition(NO_TRANSITION_POSITION, false)
            }
        }
    }

    /**
     * Clears the clip selection in every row but the one of layerIdToKeep (null clears all).
     */
    fun clearPreviousClickedState(layerIdToKeep: Identifier?) {
        // Only a null id clears the panel adapter's selection. With an id, the panel keeps its
        // selection and only the rows are cleared.
        if (layerIdToKeep == null) layersAdapter?.clearSelectedLayerAndPosition()
        forEachRow { _, row ->
            if (layerIdToKeep == null || row.layerId != layerIdToKeep) {
                (row.adapter as? LayerAdapter)?.updateClickedPos(NO_SELECTED_POSITION, false)
            }
        }
    }

    fun clearPreviousTransitionClickedState() {
        layersAdapter?.clearSelectedTransitionPosition()
        forEachRow { _, row ->
            (row.adapter as? LayerAdapter)?.updateTransitionClickedPosition(NO_TRANSITION_POSITION, false)
        }
    }

    /**
     * Finds what was tapped at (x, y): a transition button, a clip, or nothing. A long press on a
     * clip hands it to onVisible (drag or reorder); a tap selects the clip, or deselects it when it
     * is the selected one; a tap on empty space deselects.
     */
    fun onClickIntercepted(
        x: Float,
        y: Float,
        isLongPress: Boolean,
        onVisible: (view: View?, layerIndex: Int, clipIndex: Int, clickedYPosition: Float) -> Unit,
        onClipSelected: (view: View, layerIndex: Int, clipIndex: Int) -> Unit,
        onClipDeselected: () -> Unit,
        onTransitionClipSelected: (view: View, layerIndex: Int, clipIndex: Int) -> Unit,
    ) {
        // A tap below the last row, or on a child that is not a LayerRecyclerView, counts as empty
        // space, where a long press does nothing.
        val row = findChildViewUnder(x, y) as? LayerRecyclerView
        val layerIndex = row?.let { getChildAdapterPosition(it) } ?: NO_POSITION
        if (row == null || layerIndex == NO_POSITION) {
            if (!isLongPress) onClipDeselected()
            return
        }
        // The point is shifted into row coordinates before clips are hit-tested. Example: y 250 on
        // a row whose top is 200 becomes rowY 50.
        val rowX = x - row.left
        val rowY = y - row.top
        val clipView = row.findChildViewUnder(rowX, rowY)
        val clipIndex = clipView?.let { row.getChildAdapterPosition(it) } ?: NO_POSITION
        val layerAdapter = row.adapter as? LayerAdapter
        val clip = layerAdapter?.currentList?.getOrNull(clipIndex)
        // Guideline items are drag placeholders, so taps on them behave like taps on empty space.
        if (clipView == null || clip == null || clip.id.value == GUIDELINE_ITEM) {
            if (!isLongPress) onClipDeselected()
            return
        }
        // The transition button drawn by clip i belongs to the transition between clips i - 1 and i.
        val transitionButton = clipView.findViewById<View>(TimelineR.id.transitionButton)
        // Only plain taps on clips after the first hit-test the button. Example: a tap on the
        // visible button inside clip 3 selects transition index 2.
        if (!isLongPress && clipIndex > 0 && transitionButton != null && transitionButton.isShown &&
            isInside(transitionButton, rowX - clipView.left, rowY - clipView.top, clipView)
        ) {
            onTransitionClipSelected(transitionButton, layerIndex, clipIndex - 1)
            return
        }
        when {
            // The long press passes the raw y in panel coordinates, not rowY.
            isLongPress -> onVisible(clipView, layerIndex, clipIndex, y)
            // A tap on the clip that is already selected in this row deselects it.
            layerAdapter?.selectedPos == clipIndex -> onClipDeselected()
            else -> onClipSelected(clipView, layerIndex, clipIndex)
        }
    }

    /**
     * Adds up the left, top and translation of child and of each parent up to ancestor, giving
     * child's box in ancestor coordinates; the right and bottom edges are excluded. Example: a
     * button at left 40, inside a frame at left 10 with translationX 5, starts at 55, so x 60 with
     * width 30 falls inside.
     */
    private fun isInside(child: View, x: Float, y: Float, ancestor: View): Boolean {
        var left = 0f
        var top = 0f
        var view: View? = child
        while (view != null && view !== ancestor) {
            left += view.left + view.translationX
            top += view.translationY + view.top
            view = view.parent as? View
        }
        return x >= left && x < left + child.width && y >= top && y < top + child.height
    }

    /**
     * Index of the layer whose row is nearest to y, found by the rows laid out on screen, or -1
     * when no row is shown.
     */
    private fun layerIndexAt(y: Float): Int {
        // A row that contains y has distance 0, and because the test is strict, a tie keeps the
        // row visited first. Example: with rows spanning 0–100 and 100–200, y 250 gives distances
        // 150 and 50, so the second row wins.
        var nearest = NO_POSITION
        var nearestDistance = Float.MAX_VALUE
        forEachRow { layerIndex, row ->
            val distance = when {
                y < row.top -> row.top - y
                y > row.bottom -> y - row.bottom
                else -> 0f
            }
            if (distance < nearestDistance) {
                nearestDistance = distance
                nearest = layerIndex
            }
        }
        return nearest
    }

    /**
     * Gives onFound the index of the layer under the middle of a dragged view at y of this height.
     */
    fun findLayerPosition(y: Float, height: Int, onFound: (Int) -> Unit) {
        // The middle of the dragged view decides the layer. There is no callback when no row is
        // laid out.
        val layerIndex = layerIndexAt(y + height / 2f)
        if (layerIndex != NO_POSITION) onFound(layerIndex)
    }

    /**
     * The index a new layer gets when inserted at yPos: the number of rows whose middle is above it.
     */
    fun findPositionToInsertAt(yPos: Float): Int {
        // Taking the highest index plus one, rather than a count, makes child order irrelevant.
        // Example: rows 0, 1 and 2 with middles 50, 150 and 250 and yPos 200 give 2; an empty
        // panel gives 0.
        var position = 0
        forEachRow { layerIndex, row ->
            if ((row.top + row.bottom) / 2f < yPos) position = maxOf(position, layerIndex + 1)
        }
        return position
    }

    /**
     * Called on every move of a dragged clip: auto-scrolls while the finger is near an edge (not
     * past the start or maxScroll), moves the drag view to the time under it, then shows where the
     * clip would land: a guideline in a layer of its own type, or the divider of a new layer.
     */
    fun onReceivedTouchEvent(
        touchX: Float,
        touchY: Float,
        dragViewCurrentY: Float,
        dragViewPosTouchDx: Float,
        dragViewHeight: Int,
        dragViewWidth: Int,
        containerHeight: Int,
        maxScroll: Long,
        layerType: TimelineLayerType,
        dragViewStartDuration: Duration,
        dragDuration: Duration,
    ) {
        val listener = layerPanelEventsListener ?: return
        // Edge bands are a tenth of the size, and the vertical band uses the smaller of this
        // view's height and the container's. Example: width 1000 gives edgeX 100, so touchX 50
        // with a scroll offset above 0 gives dx -20.
        val edgeX = width * AUTO_SCROLL_EDGE_FRACTION
        val edgeY = minOf(height, containerHeight) * AUTO_SCROLL_EDGE_FRACTION
        val scrollOffset = listener.getCurrentScrollOffset()
        // Horizontal steps stop at offset 0 and at maxScroll. Vertical steps stop when the list
        // cannot scroll any further in that direction.
        val dx = when {
            touchX < edgeX && scrollOffset > 0 -> -AUTO_SCROLL_STEP_PX
            touchX > width - edgeX && scrollOffset < maxScroll -> AUTO_SCROLL_STEP_PX
            else -> 0
        }
        val dy = when {
            touchY < edgeY && canScrollVertically(-1) -> -AUTO_SCROLL_STEP_PX
            touchY > height - edgeY && canScrollVertically(1) -> AUTO_SCROLL_STEP_PX
            else -> 0
        }
        updateAutoScroll(dx, dy)

        // The time under the drag view's left edge; the timeline starts at the middle of the screen.
        val dragViewLeft = touchX - dragViewPosTouchDx
        // Without a positive frame size nothing below runs, but the auto-scroll set above stays in
        // effect.
        val frameSize = listener.getFrameSize().takeIf { it > 0 } ?: return
        // Pixels past the middle of the view, divided by the frame size and multiplied by the
        // frame factor, give seconds, and times before zero clamp to 0. Example: left 700, offset
        // 200 and width 1000 give 400 px; frame size 100 and factor 0.5 then give 2 s.
        val startSeconds = ((dragViewLeft + scrollOffset - width / 2f) / frameSize * listener.getFrameFactor())
            .coerceAtLeast(0f)
        // While auto-scrolling, the caller's dragViewStartDuration is used in place of the time
        // computed from the touch.
        val startDuration = if (dx == 0) startSeconds.toDouble().toDuration(DurationUnit.SECONDS) else dragViewStartDuration
        listener.updatedDragViewPosition(
            touchX,
            dragViewCurrentY,
            dx != 0,
            startDuration,
            dragDuration,
        ) { placedStart, placedDuration, currentY, currentHeight, _, draggedType ->
            showDropPlace(listener, currentY, currentHeight, placedStart, placedDuration, draggedType)
        }
    }

    private fun showDropPlace(
        listener: LayerPanelEventsListener,
        currentY: Float,
        currentHeight: Int,
        startDuration: Duration,
        clipDuration: Duration,
        draggedType: TimelineLayerType,
    ) {
        val middleY = currentY + currentHeight / 2f
        val row = findChildViewUnder(width / 2f, middleY) as? LayerRecyclerView
        val layerIndex = row?.let { getChildAdapterPosition(it) } ?: NO_POSITION
        val layers = listener.getLayers()
        val targetLayer = layers.getOrNull(layerIndex)
        // A clip may join an existing row only when the row is of its own type, and a BASE_MEDIA
        // clip never joins one; every other case proposes a new layer at middleY.
        if (targetLayer != null && targetLayer.layerType == draggedType && draggedType != TimelineLayerType.BASE_MEDIA) {
            listener.hideNewLayerDivider()
            listener.showGuidelineAtLayerIndex(layerIndex, startDuration, clipDuration)
            listener.updatePlaceState(false, true)
        } else {
            listener.addNewLayer(middleY)
            // The first flag is true only for a new layer. The second flag is false only when a
            // BASE_MEDIA clip is over a new layer.
            listener.updatePlaceState(true, draggedType != TimelineLayerType.BASE_MEDIA)
        }
    }

    private fun updateAutoScroll(dx: Int, dy: Int) {
        // Only the change from idle to moving posts the runnable, so calls made while it is
        // running just change the step it uses, without starting a second loop. A zero step
        // removes any pending run.
        val wasScrolling = autoScrollDx != 0 || autoScrollDy != 0
        autoScrollDx = dx
        autoScrollDy = dy
        if (!wasScrolling && (dx != 0 || dy != 0)) autoScrollHandler.post(autoScrollRunnable)
        if (dx == 0 && dy == 0) autoScrollHandler.removeCallbacks(autoScrollRunnable)
    }

    fun endAutoScroll() {
        updateAutoScroll(0, 0)
    }

    override fun onDetachedFromWindow() {
        // Stops the main-looper loop so that no steps reach the listener after the view leaves the
        // window.
        endAutoScroll()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * These are sentinels for the row adapters' clicked-clip and clicked-transition setters;
         * both are negative, so they match no clip index.
         */
        private const val NO_SELECTED_POSITION = -2
        private const val NO_TRANSITION_POSITION = -1
        private const val GUIDELINE_ITEM = "guideline_item"
        private const val AUTO_SCROLL_EDGE_FRACTION = 0.1f
        private const val AUTO_SCROLL_STEP_PX = 20
        private const val AUTO_SCROLL_INTERVAL_MS = 16L
    }
}
