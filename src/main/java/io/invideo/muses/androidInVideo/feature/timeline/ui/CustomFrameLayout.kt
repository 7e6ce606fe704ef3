/*
 * Hosts the timeline's dragged clip view and the trim handles of the selected clip, and routes
 * touches between trimming, long-press dragging and the default FrameLayout handling.
 * onInterceptTouchEvent claims a gesture when ACTION_DOWN lands on a trim handle or a long press
 * is active, and onTouchEvent then sends it to a TrimActionHelper or to the drag logic. While a
 * drag is active, each move is reported to the ContainerEventsDelegate for auto-scroll, and
 * callers feed positions back through updateDragViewPosition, updatePlaceState and
 * addNewLayerDivider. When the gesture ends, handleLongPressEnd picks one placement outcome, tells
 * the delegate, and removes the drag view and the divider. The delegate must be set through
 * setAutoScrollListener before any of these callbacks can reach it.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.data.SelectedClipObject
import io.invideo.muses.androidInVideo.feature.timeline.delegates.ContainerEventsDelegate
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.NewResizeViewInteractionListener
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.TrimActionHelper
import io.invideo.muses.androidInVideo.feature.timeline.ui.helpers.TrimState
import io.invideo.muses.androidInvideo.core.ui.base.dpToPx
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.store.LayerType as TimelineLayerType
import io.invideo.shared.libs.editor.timeline.store.TrimHandle
import kotlin.time.Duration

class CustomFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Receives auto-scroll, placement and trim updates; every call on it is skipped while it is
     * null.
     */
    private var containerEventsDelegate: ContainerEventsDelegate? = null
    private var selectedClipObject: SelectedClipObject? = null
    private var dragView: DragView? = null

    /**
     * While true, every touch event is intercepted and handled as a drag.
     */
    private var isLongPressActive: Boolean = false
    /**
     * True from a trim-handle ACTION_DOWN until ACTION_UP or ACTION_CANCEL; onTouchEvent checks it
     * before the long-press flag, so trimming wins if both are set.
     */
    private var ifTrimHandlesTouched: Boolean = false
    private val newLayerDividerHeight =
        resources.getDimensionPixelSize(R.dimen.new_layer_divider_height)
    private var currentSelectedView: View? = null
    /**
     * Created on each ACTION_DOWN that hits a trim handle, and cleared when the trim reports
     * TrimState.END.
     */
    private var newResizeView: TrimActionHelper? = null

    private var dividerView: View? = null

    /**
     * Handed to each TrimActionHelper as its touch slop.
     */
    private var mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop


    /**
     * Lets the owner switch drag interception on or off; onInterceptTouchEvent and
     * onLongPressTouchEvent also clear it on up or cancel.
     */
    fun updateLongPressState(isLongPressActive: Boolean) {
        this.isLongPressActive = isLongPressActive
    }


    fun updateTrimHandlePressState(ifTrimHandleTouched: Boolean) {
        ifTrimHandlesTouched = ifTrimHandleTouched
    }

    /**
     * Returning true sends the rest of the gesture to onTouchEvent instead of to the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (it.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    return if (shouldHandleEventsForResize(it.x, it.y)) {
                        // Start trim resize actions and intercept the events so they are handled by this layout
                        this@CustomFrameLayout.performSoftHapticFeedback()
                        ifTrimHandlesTouched = true
                        true
                    } else {
                        if (isLongPressActive) {
                            true // Intercept while dragging
                        } else {
                            super.onInterceptTouchEvent(it) // Default parent behavior
                        }
                    }
                }
                // Clearing the flag here covers gestures this layout never claimed, whose up or
                // cancel only passes through interception.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    ifTrimHandlesTouched = false
                    return if (isLongPressActive) {
                        isLongPressActive = false // Reset long press state
                        // Ends the drag for an up or cancel that arrives while events are still
                        // passing through to a child.
                        handleLongPressEnd()
                        true
                    } else {
                        super.onInterceptTouchEvent(it) // Default parent behavior
                    }

                }
                else -> {
                    return if (isLongPressActive) {
                        true // Intercept while dragging
                    } else {
                        super.onInterceptTouchEvent(it) // Default parent behavior
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * When the touch hits a handle and the delegate is set, this also builds a fresh
     * TrimActionHelper for the selected view and clip, so the helper belongs to the gesture that
     * is starting.
     */
    internal fun shouldHandleEventsForResize(x: Float, y: Float): Boolean {
        currentSelectedView?.let { currentView ->
            if (areTrimHandlesTouched(currentView, x, y) && selectedClipObject !== null) {
                containerEventsDelegate?.let { delegate ->
                    newResizeView = TrimActionHelper(
                        view = currentView,
                        touchSlop = mTouchSlop,
                        selectedClipObject = selectedClipObject !!,
                        editorPanelProperties = delegate.getEditorPanelProperties(
                            selectedClipObject !!.clip.id
                        ),
                        listener = trimResizeActionListener
                    )
                }
                return true
            }
        }
        return false
    }

    /**
     * Removes the previous drag view's view first, so at most one view added through this method
     * stays attached.
     */
    fun addDragView(view: DragView) {
        this.dragView?.currentDragView?.let { this@CustomFrameLayout.removeView(it) }
        this.dragView = view
        addView(view.currentDragView)
    }

    /**
     * An existing trim helper is pointed at the new view, so later trim events use the current
     * selection.
     */
    fun setCurrentSelectedCip(view: View, obj: SelectedClipObject) {
        currentSelectedView = view
        selectedClipObject = obj

        newResizeView?.updateView(view)
    }

    internal fun setAutoScrollListener(containerEventsListener: ContainerEventsDelegate) {
        containerEventsDelegate = containerEventsListener
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return when {
            ifTrimHandlesTouched -> {
                onTrimTouchEvent(event)
                true
            }

            isLongPressActive -> {
                onLongPressTouchEvent(event)
                true
            }

            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    /**
     * The helper sees the event before the flag is cleared, so it also receives the final up or
     * cancel.
     */
    private fun onTrimTouchEvent(event: MotionEvent?) {
        newResizeView?.onTouchEvent(event)
        when (event?.actionMasked) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                ifTrimHandlesTouched = false
            }
        }
    }

    private fun onLongPressTouchEvent(event: MotionEvent?) {
        val action = event?.actionMasked
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isLongPressActive = false
            handleLongPressEnd()
        } else if (event != null && action == MotionEvent.ACTION_MOVE) {
            // Moves are ignored when no drag view is attached; the reported touchX adds posTouchDx
            // to the raw x.
            val dragView = dragView ?: return
            // Report the drag position so the delegate can auto scroll
            containerEventsDelegate?.onScrollPositionReceived(
                touchX = event.x + dragView.posTouchDx,
                touchY = event.y,
                dragViewCurrentX = dragView.posX,
                dragViewCurrentY = dragView.posY,
                dragViewPosTouchDx = dragView.posTouchDx,
                dragViewWidth = dragView.currentDragView.width,
                dragViewHeight = dragView.currentViewHeight,
                containerHeight = height,
                layerType = dragView.clickedViewLayerType,
                clipDuration = dragView.clickedLayerItem?.duration ?: Duration.ZERO
            )
        }
    }


    /**
     * True if the touch point lies on one of the trim handles of the given view
     */
    private fun areTrimHandlesTouched(view: View, x: Float, y: Float): Boolean {
        // Without a parent and a grandparent the vertical band can't be computed, so the touch
        // counts as a miss.
        view.parent ?: return false
        view.parent.parent ?: return false
        // startY adds the y offsets of the view's parent and grandparent, while x is compared with
        // the view's own left and right.
        val startY = (view.parent as View).y + (view.parent.parent as View).y
        val endY = startY + view.height
        Log.i(
            "TouchDown",
            "x:$x y:$y  left:${view.left} right:${view.right} mRealStartY:$startY mHeight:$endY"
        )
        // Because the infix or binds tighter than &&, this reads as (left zone or right zone) and
        // inside the band. Example: left 100, right 300, handle width 24 and padding 12 give a
        // left zone of 64 to 112 and a right zone of 288 to 336, both exclusive.
        val isTrimHandlesTouched =
            ((view.left - trimHandleDrawableWidth -
                    trimHandlePadding) < x && x < (view.left + trimHandlePadding)) or
                    ((view.right - trimHandlePadding) < x && x < ((view.right + trimHandleDrawableWidth) +
                            trimHandlePadding)) && endY > y && startY < y
        return isTrimHandlesTouched
    }

    /**
     * Any active trim helper is left in place; only the selection used for new handle hits is
     * cleared.
     */
    fun clearCurrentSelectedClip() {
        currentSelectedView = null
        selectedClipObject = null
    }

    /**
     * Ends auto-scroll first, then picks one outcome in priority order: a shown divider adds a new
     * layer, a placeable drop keeps the current position, an existing guideline takes the clip,
     * and otherwise the clip goes back to its original place. The divider is removed whatever the
     * outcome.
     */
    private fun handleLongPressEnd() {
        Log.i(
            this::class.java.simpleName, "handleLongPressEnd: ${dividerView?.isShown} "
        )
        containerEventsDelegate?.endAutoScroll()
        dragView?.currentDragView?.performSoftHapticFeedback()
        dragView?.let { dragView ->
            when {

                dividerView?.isShown == true -> {
                    placeViewAtDividerPos()
                }

                dragView.canBePlaced() -> {
                    placeViewAtCurrentPosition(
                        dragView.startDuration, dragView.isSnapping
                    )
                }

                // The guideline branch also needs a clicked clip, because placeViewAtGuideline
                // takes a non-null Clip.
                guidelineExists() && dragView.clickedLayerItem != null -> {
                    placeViewAtGuideline(
                        dragView.clickedLayerItem !!
                    )
                }

                else -> {
                    placeViewAtOriginalPosition()
                }
            }
        }
        this@CustomFrameLayout.removeDividerView()
    }

    private fun guidelineExists(): Boolean {
        return containerEventsDelegate?.guidelineExists() ?: false
    }

    private fun placeViewAtGuideline(clickedLayerItem: Clip) {
        containerEventsDelegate?.onPlaceAtGuideline(clickedLayerItem)
        removeView(dragView?.currentDragView)
    }

    private fun placeViewAtDividerPos() {
        dividerView?.let {
            // Adds back the half height that addNewLayerDivider subtracted, so the delegate gets
            // the requested centre; both sides use integer halving, so a 9 px divider shifts by 4
            // each way.
            val yPos = it.y + newLayerDividerHeight / 2
            Log.i("DividerView", yPos.toString())
            dragView?.let { dragView ->
                dragView.clickedLayerItem?.let { clip ->
                    containerEventsDelegate?.addNewLayerAtPos(yPos, clip, dragView.startDuration)
                }
                // The drag view is removed even when there is no clicked clip to add.
                removeView(dragView.currentDragView)
            }
        }
    }

    fun removeDividerView() {
        dividerView?.let { this@CustomFrameLayout.removeView(it) }
    }

    private fun placeViewAtOriginalPosition() {
        dragView?.let { dragView ->
            val clickedLayerItem = dragView.clickedLayerItem
            containerEventsDelegate?.onPlaceAtOriginalPosition(
                clickedLayerItem
            )
            removeView(dragView.currentDragView)
        }
    }

    private fun placeViewAtCurrentPosition(
        snapToStartDuration: Duration,
        isSnapping: Boolean
    ) {
        dragView?.let { dragView ->
            val clickedLayerItem = dragView.clickedLayerItem
            // Without a clicked clip the delegate is not told, but the drag view is still removed.
            clickedLayerItem?.let {
                containerEventsDelegate?.onLongPressEnd(
                    startDuration = dragView.startDuration,
                    y = dragView.posY,
                    height = dragView.currentViewHeight,
                    snapStartDuration = snapToStartDuration,
                    shouldSnap = isSnapping,
                    clip = clickedLayerItem,
                    clipLayerIndex = dragView.clickedViewLayerIndex
                )
            }
            removeView(dragView.currentDragView)
        }

    }

    fun updateDragViewPosition(
        x: Float,
        y: Float,
        snapDurationX: Duration,
        snapX: Float,
        isAtEnds: Boolean,
        shouldSnap: Boolean,
        startDuration: Duration,
        onSetPositionCompletion: (startDuration: Duration, durationWidth: Duration, currentY: Float, currentHeight: Int, isAtEnds: Boolean, layerType: TimelineLayerType) -> Unit
    ) {
        dragView?.let { dragView ->
            dragView.setPosition(
                touchX = x,
                touchY = y,
                itemPosition = snapX,
                shouldSnap = shouldSnap
            )

            // When snapping, the start becomes the snapped duration instead of the one from the
            // touch position.
            dragView.startDuration = if (!shouldSnap) {
                startDuration
            } else {
                snapDurationX
            }
            dragView.isSnapping = shouldSnap
            // The callback gets the values after the update, with a ZERO duration when no clip is
            // attached.
            onSetPositionCompletion.invoke(
                dragView.startDuration,
                dragView.clickedLayerItem?.duration ?: Duration.ZERO,
                dragView.posY,
                dragView.currentViewHeight,
                isAtEnds,
                dragView.clickedViewLayerType
            )
        }
    }

    fun updatePlaceState(canBePlacedInNewLayer: Boolean, canBePlaced: Boolean) {
        dragView?.updatePlaceState(canBePlacedInNewLayer, canBePlaced)
    }

    /**
     * This will add a horizontal divider based on the dragged view position
     */
    fun addNewLayerDivider(yPos: Float) {
        // Shifts the divider up by half its height, so yPos ends up at the divider's centre.
        val adjustedYPos =
            yPos - newLayerDividerHeight / 2

        // The divider is inflated once and reused on later calls.
        if (dividerView == null) {
            dividerView =
                LayoutInflater.from(context)
                    .inflate(R.layout.add_new_layer_divider_layout, this@CustomFrameLayout, false)
            val params = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            )
            dividerView?.layoutParams = params
        }
        // addView throws if the child already has a parent, so the divider is detached before
        // being added again.
        if (dividerView?.parent != null) {
            removeView(dividerView)
        }

        dividerView?.y = adjustedYPos

        dividerView?.x = 0f
        addView(dividerView)
    }

    /**
     * Returns the drag view's x position as a Float, not a Duration.
     */
    val dragViewStartDuration: Float?
        get() = dragView?.posX

    val dragViewDuration: Duration?
        get() = dragView?.clickedLayerItem?.duration

    private val trimResizeActionListener = object : NewResizeViewInteractionListener {
        override fun updateClipDataOnTrim(
            selectedClipObject: SelectedClipObject,
            durationDiff: Duration,
            trimHandle: TrimHandle,
            trimState: TrimState
        ): SelectedClipObject? {
            // Clearing the helper at END means the next handle touch builds a new one.
            if (trimState == TrimState.END) {
                newResizeView = null
            }
            // Returns null when no delegate is set.
            return containerEventsDelegate?.updateClipData(
                selectedClipObject,
                durationDiff,
                trimHandle,
                trimState
            )
        }
    }

    private companion object {
        private const val TRIM_HANDLE_DRAWABLE_WIDTH_DP = 12
        private const val TRIM_HANDLE_DRAWABLE_PADDING_MAX_DP = 8
    }

    private val trimHandleDrawableWidth = context.dpToPx(TRIM_HANDLE_DRAWABLE_WIDTH_DP)
    /**
     * Padding is half the handle width, capped at the 8 dp value; if the width comes out as 24 px
     * and the cap as 16 px, the padding is 12 px.
     */
    private val trimHandlePadding =
        (trimHandleDrawableWidth / 2).coerceAtMost(context.dpToPx(TRIM_HANDLE_DRAWABLE_PADDING_MAX_DP))
}
