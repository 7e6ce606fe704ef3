/*
 * Builds a floating copy of a tapped timeline clip that follows the finger during a drag and shows
 * whether the clip can be dropped. setupView must run first. It snapshots the clicked view into a
 * bitmap, sizes the copy, records the clip, its layer and start time, and places the copy over the
 * original. The caller then moves the copy with setPosition and reports drop rules through
 * updatePlaceState and setSnapping. The getters read back the stored drag data. One instance is
 * reused across drags, so every setupView call overwrites the previous values.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import io.invideo.libs.imageloader.core.ImageLoader
import io.invideo.libs.imageloader.core.ImageOptions
import io.invideo.libs.imageloader.core.Transformation
import io.invideo.muses.androidInvideo.core.ui.R
import io.invideo.muses.androidInvideo.core.ui.base.performSoftHapticFeedback
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.store.LayerType

import kotlin.time.Duration

class DragView(context: Context, val imageLoader: ImageLoader) {

    /**
     * Starts as CAN_BE_PLACED. updateDragViewState applies alpha and the disabled overlay along
     * with the value, so assigning this directly leaves the view's look out of sync.
     */
    var currentDragViewState = DragViewState.CAN_BE_PLACED

    internal var posX: Float = 0F
    internal var posY: Float = 0F

    private var realStartX: Float = 0F
    private var realStartY: Float = 0F
    /**
     * Offset from the touch point to the clicked view's left edge. For example, view x 120 and
     * touch x 150 give -30, so adding it to later touch x values keeps the finger on the same spot
     * of the copy.
     */
    internal var posTouchDx: Float = 0F

    /**
     * Inflated once per instance without a parent, so it appears only after a container adds it;
     * every setupView call reuses it.
     */
    var currentDragView: View =
        LayoutInflater.from(context).inflate(
            io.invideo.muses.androidInVideo.feature.timeline.R.layout.drag_view_layout,
            null,
            false
        )

    internal var clickedLayerItem: Clip? = null

    internal var startDuration: Duration = Duration.ZERO
    internal var clickedViewLayerIndex: Int = 0
    internal var isSnapping: Boolean = false
    internal var currentViewHeight: Int = 0
    /**
     * Added to both the width and the height of the copy in onMeasureDragView.
     */
    private val borderWidth: Int = context.resources.getDimensionPixelSize(R.dimen._1dp)
    /**
     * Assigned only in setupView, so getLayerType throws if called before the first setup.
     */
    lateinit var clickedViewLayerType: LayerType


    /**
     * Resets the look, snapshots and sizes the copy, then records the clip data and offsets before
     * placing the copy, so getters return values from this drag.
     */
    fun setupView(
        clickedView: View,
        clickedViewLayerIndex: Int,
        clickedViewLayerType: LayerType,
        clickedLayerItem: Clip,
        touchX: Float,
        touchY: Float,
    ) {

        val itemView = currentDragView.findViewById<ImageView>(
            io.invideo.muses.androidInVideo.feature.timeline.R.id.img_view
        )

        bindStartView(clickedView, itemView)

        onMeasureDragView(clickedView, currentDragView)

        this.clickedLayerItem = clickedLayerItem

        startDuration = clickedLayerItem.startTime

        this.clickedViewLayerIndex = clickedViewLayerIndex
        this.clickedViewLayerType = clickedViewLayerType

        realStartX = clickedView.x
        // The y is the sum of the parent's and grandparent's y, so both ancestors must be Views or
        // the casts throw.
        realStartY = (clickedView.parent as View).y + (clickedView.parent.parent as View).y
        posTouchDx = realStartX - touchX

        // touchX + posTouchDx equals realStartX, so the copy starts exactly over the clicked view,
        // unsnapped.
        setPosition(touchX + posTouchDx, realStartY, 0f, false)
    }

    private fun bindStartView(clickedView: View, itemView: ImageView) {
        // Uses the measured size; createBitmap throws if either dimension is 0, so the clicked
        // view must already be measured.
        val bitmap =
            Bitmap.createBitmap(
                clickedView.measuredWidth, clickedView.measuredHeight,
                Bitmap.Config.ARGB_8888
            )

        // Puts a reused instance back to the placeable look left by any earlier drag; if the state
        // is already CAN_BE_PLACED, nothing changes.
        updateDragViewState(DragViewState.CAN_BE_PLACED)

        clickedView.draw(Canvas(bitmap))

        return imageLoader.load(
            imageView = itemView,
            data = bitmap,
            options = ImageOptions(
                transformations = listOf(
                    Transformation.RoundedCorners(
                        clickedView.resources.getDimension(
                            io.invideo.muses.androidInvideo.core.ui.R.dimen.radius_x_small
                        )
                    ),
                )
            )
        )

    }

    private fun onMeasureDragView(clickedView: View, dragView: View) {
        // Stores the height without the border. getCurrentHeight returns this value, while
        // getCurrentWidth reads the laid-out width, which includes the border and is 0 until
        // layout.
        currentViewHeight = clickedView.measuredHeight

        dragView.layoutParams =
            FrameLayout.LayoutParams(clickedView.measuredWidth + borderWidth, clickedView.measuredHeight + borderWidth)
    }

    fun getClickedLayerItem() = clickedLayerItem

    fun getClickedItemDuration() = clickedLayerItem?.duration ?: Duration.ZERO

    /**
     * When shouldSnap is true, touchX is ignored and itemPosition is used for x; y is never
     * snapped.
     */
    fun setPosition(
        touchX: Float,
        touchY: Float,
        itemPosition: Float,
        shouldSnap: Boolean
    ) {

        posX = if (shouldSnap) {
            itemPosition
        } else {
            touchX
        }

        posY = touchY

        currentDragView.x = posX
        currentDragView.y = posY
        currentDragView.invalidate()
    }

    fun setStartDuration(duration: Duration) {
        startDuration = duration
    }

    fun setSnapping(shouldSnap: Boolean) {
        // Only a change of value goes on, so the haptic fires once each time snapping begins, and
        // only while the state allows placement.
        if (isSnapping == shouldSnap) return
        isSnapping = shouldSnap
        if (shouldSnap && canBePlaced()) {
            currentDragView.performSoftHapticFeedback()
        }
    }

    private fun updateDragViewState(state: DragViewState) {

        // Repeated states return early, so view lookups and alpha changes run only on transitions.
        if (currentDragViewState == state) return

        currentDragViewState = state

        // Only CANNOT_BE_PLACED shows the disabled overlay, and only CAN_BE_PLACED dims the copy
        // to 60% alpha.
        when (state) {

            DragViewState.CANNOT_BE_PLACED -> {
                currentDragView.alpha = VIEW_ALPHA_100

                currentDragView.findViewById<View>(
                    io.invideo.muses.androidInVideo.feature.timeline.R.id.disabled_view
                ).visibility = View.VISIBLE
            }
            DragViewState.CAN_BE_PLACED_IN_NEW_LAYER -> {
                currentDragView.alpha = VIEW_ALPHA_100

                currentDragView.findViewById<View>(
                    io.invideo.muses.androidInVideo.feature.timeline.R.id.disabled_view
                ).visibility = View.GONE
            }

            DragViewState.CAN_BE_PLACED -> {
                currentDragView.alpha = VIEW_ALPHA_60

                currentDragView.findViewById<View>(
                    io.invideo.muses.androidInVideo.feature.timeline.R.id.disabled_view
                ).visibility = View.GONE
            }
        }

    }

    fun getCurrentX(): Float = currentDragView.x

    /**
     * Returns the stored posY rather than the view's y; the two match after each setPosition.
     */
    fun getCurrentY(): Float = posY

    fun getPosTouchDx(): Float = posTouchDx

    fun getStartDuration(): Duration = startDuration

    fun getCurrentWidth() = currentDragView.width

    fun getCurrentHeight() = currentViewHeight

    fun getLayerType() = clickedViewLayerType

    fun getClickedViewLayerIndex(): Int = clickedViewLayerIndex

    fun isSnapping(): Boolean = isSnapping

    fun canBePlaced() =
        currentDragViewState == DragViewState.CAN_BE_PLACED || currentDragViewState == DragViewState.CAN_BE_PLACED_IN_NEW_LAYER

    /**
     * The new-layer flag wins: (true, false) and (true, true) both give
     * CAN_BE_PLACED_IN_NEW_LAYER, and only (false, false) gives CANNOT_BE_PLACED.
     */
    fun updatePlaceState(canBePlacedInNewLayer: Boolean, canBePlaced: Boolean) {
        when {
            canBePlacedInNewLayer -> updateDragViewState(DragViewState.CAN_BE_PLACED_IN_NEW_LAYER)
            canBePlaced -> updateDragViewState(DragViewState.CAN_BE_PLACED)
            else -> updateDragViewState(DragViewState.CANNOT_BE_PLACED)
        }
    }

    companion object {
        const val VIEW_ALPHA_100 = 1f
        const val VIEW_ALPHA_60 = 0.6f
    }

}
