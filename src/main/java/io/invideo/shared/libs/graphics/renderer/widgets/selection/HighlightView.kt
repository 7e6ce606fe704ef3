/*
 * Draws a white outline around syncView and lets touches on that outline scale, rotate and pan
 * syncView. The outline is a GpuShapeView child whose four corners are syncView's bounds, padded
 * by a margin and mapped into this container's space. It is redrawn on every render and after each
 * gesture update, but only rebuilt when a corner has moved. The gesture recognizers share one
 * TouchEvents component on the outline. A touch-count listener brackets each gesture and reports
 * it to gestureStateListener when syncView's transform changed. close must be called to stop both.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korge.component.TouchComponent
import com.soywiz.korge.component.attach
import com.soywiz.korge.input.TouchEvents
import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.view.FixedSizeContainer
import com.soywiz.korge.view.Text
import com.soywiz.korge.view.View
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.vector.GpuShapeView
import com.soywiz.korim.color.Colors
import com.soywiz.korim.vector.ShapeBuilder
import com.soywiz.korio.lang.Closeable
import com.soywiz.korma.geom.IPoint
import com.soywiz.korma.geom.Margin
import com.soywiz.korma.geom.Matrix
import com.soywiz.korma.geom.Point
import com.soywiz.korma.geom.MPoint
import com.soywiz.korma.geom.PointPool
import com.soywiz.korma.geom.Size
import com.soywiz.korma.geom.vector.LineJoin
import com.soywiz.korma.geom.vector.LineScaleMode
import com.soywiz.korma.geom.vector.lineTo
import com.soywiz.korma.geom.vector.moveTo

import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.DualTouchPanRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.PanRecognizerViewUpdater
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.SingleTouchPanRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan.withTouchInsideOnly
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate.RotationRecognizerViewUpdater
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate.SimpleRotationRecognizer
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale.ScaleRecognizerViewUpdater
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale.SimpleScaleRecognizer
import io.invideo.shared.libs.graphics.renderer.view.localToOtherViewSpace
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import io.invideo.shared.libs.graphics.renderer.widgets.IVText

class HighlightView(
    val syncView: View,
    private val gestureStateListener: GestureStateListener
) : FixedSizeContainer(width = syncView.width, height = syncView.height, clip = false), Closeable {

    /**
     * NaN never equals the stroke thickness, so the first updateBorder call always draws.
     */
    private var cachedLineWidth = Double.NaN
    private var cachedTopLeft: Point = Point()
    private var cachedTopRight: Point = Point()
    private var cachedBottomLeft: Point = Point()
    private var cachedBottomRight: Point = Point()

    private val pointPool = PointPool()
    private val borderView: GpuShapeView = GpuShapeView(ShapeBuilder(null, null).buildShape(), true).addTo(this).apply { applyScissor = false }
    /**
     * Passed to the scale updater as its lower size bound.
     */
    private val minSize = Size(20.0, 20.0)
    private val tempTransform: Matrix.Transform = Matrix.Transform()
    private val gestureRecognitionCloseable: Closeable

    /**
     * Runs after the fields above are set, since updateBorder needs borderView and the corner
     * cache. Drawing once here makes the outline visible before the first render or gesture.
     */
    init {
        updateBorder()
        gestureRecognitionCloseable = initGestureRecognition()
    }

    /**
     * Stops the gesture recognition; called by the owner when it removes this view.
     */
    override fun close() = gestureRecognitionCloseable.close()

    /**
     * Redrawing every frame keeps the outline on syncView even when syncView moves outside a
     * gesture. The corner cache makes unchanged frames cheap.
     */
    override fun renderInternal(ctx: RenderContext) {
        updateBorder()
        super.renderInternal(ctx)
    }

    internal fun updateBorder() {
        val bounds = syncView.getLocalBoundsOptimized()
        // For an IVContainer, the type of its content picks the margin. The bounds still come from
        // the container itself.
        val syncViewAsMedium = (syncView as? IVContainer)?.ivContent ?: syncView
        pointPool {
            val topLeftInHighlight: IPoint
            val topRightInHighlight: IPoint
            val bottomRightInHighlight: IPoint
            val bottomLeftInHighlight: IPoint

            val margin = when(syncViewAsMedium) {
                is IVText, is Text -> MARGIN_TEXT
                else -> MARGIN_NORMAL
            }

            // Example: with margin.left and margin.right of 6, bounds 10..110 become 4..116.
            val left = bounds.left - margin.left
            val right = bounds.right + margin.right
            val top = bounds.top - margin.top
            val bottom = bounds.bottom + margin.bottom

            // Each corner is mapped separately, so a rotated syncView yields a rotated quad rather
            // than an axis-aligned rectangle.
            topLeftInHighlight = syncView.localToOtherViewSpace(left, top, this@HighlightView, MPoint())
            topRightInHighlight = syncView.localToOtherViewSpace(right, top, this@HighlightView, MPoint())
            bottomRightInHighlight = syncView.localToOtherViewSpace(right, bottom, this@HighlightView, MPoint())
            bottomLeftInHighlight = syncView.localToOtherViewSpace(left, bottom, this@HighlightView, MPoint())

            // The border only needs rebuilding when its corners have moved
            if(shouldSkipDrawing(topLeftInHighlight, topRightInHighlight, bottomLeftInHighlight, bottomRightInHighlight)) return
            // The cache is copied before drawing, so the next call with the same corners skips the
            // rebuild.
            updateCache(topLeftInHighlight, topRightInHighlight, bottomLeftInHighlight, bottomRightInHighlight)

            borderView.updateShape {

                val width = DEFAULT_STROKE_THICKNESS.toDouble()

                // The stroke width is not scaled by transforms, which keeps the outline at a fixed
                // thickness.
                lineScaleMode = LineScaleMode.NONE
                val autoColor = Colors.WHITE
                val form = LineJoin.MITER
                // The current cap, miter limit and dash settings are read here and reapplied in
                // the save block. Only the width, the join and the colour change.
                val cap = lineCap
                val miterLimit = miterLimit
                val dash = lineDash
                val dashOffset = lineDashOffset

                beginPath()
                moveTo(topLeftInHighlight)
                lineTo(topRightInHighlight)
                lineTo(bottomRightInHighlight)
                lineTo(bottomLeftInHighlight)
                // Closing the path joins bottom-left back to top-left, so all four corners are
                // mitered.
                close()
                save {
                    lineWidth = width
                    lineCap = cap
                    lineJoin = form
                    this.miterLimit = miterLimit
                    lineDash = dash
                    lineDashOffset = dashOffset
                    stroke(autoColor)
                }
            }
        }
    }

    /**
     * True only when the thickness and all four corners match the last drawn values.
     */
    private fun shouldSkipDrawing(topLeftInHighlight: IPoint, topRightInHighlight: IPoint, bottomLeftInHighlight: IPoint, bottomRightInHighlight: IPoint) =
        cachedLineWidth == DEFAULT_STROKE_THICKNESS &&
        cachedTopLeft == topLeftInHighlight && cachedTopRight == topRightInHighlight &&
        cachedBottomRight == bottomRightInHighlight && cachedBottomLeft == bottomLeftInHighlight

    private fun updateCache(topLeftInHighlight: IPoint, topRightInHighlight: IPoint, bottomLeftInHighlight: IPoint, bottomRightInHighlight: IPoint) {
        cachedLineWidth = DEFAULT_STROKE_THICKNESS.toDouble()
        cachedTopLeft.copyFrom(topLeftInHighlight)
        cachedTopRight.copyFrom(topRightInHighlight)
        cachedBottomRight.copyFrom(bottomRightInHighlight)
        cachedBottomLeft.copyFrom(bottomLeftInHighlight)
    }

    private fun initGestureRecognition(): Closeable {

        // These locals are shared by the touch listener and the returned closeable. They live for
        // one gesture: from the first touch down until the touch count returns to zero.
        var gestureUpdatesEnforcer: GestureUpdatesEnforcer? = null
        var transformAtGestureStart: Matrix.Transform? = null
        var maxNumberOfTouches: Int = 0

        val touchCloseable = NumActiveTouchComponent(borderView).attach().numActiveTouches {
            // The peak count is capped, so a three-finger gesture reports 2.
            if(maxNumberOfTouches < it) {
                maxNumberOfTouches = it.coerceAtMost(MAX_TOUCHES_RECOGNIZED)
            }
            if(it > 0) {
                if(gestureUpdatesEnforcer == null) {
                    gestureUpdatesEnforcer = GestureUpdatesEnforcer(syncView)
                }
                // Captured at the first positive count only, so later counts in the same gesture
                // keep the start value.
                if(transformAtGestureStart == null) {
                    transformAtGestureStart = syncView.localMatrix.toTransform()
                }
            } else {
                gestureUpdatesEnforcer?.close()
                gestureUpdatesEnforcer = null

                val transformAtGestureEnd = syncView.localMatrix.toTransform()
                // A null start transform means no positive count came before the release, so
                // nothing is reported. Example: a tap that leaves syncView unmoved keeps start and
                // end equal and sends no callback. A two-finger pinch reports with 2.
                val isScaledRotatedOrMoved = transformAtGestureStart != null && transformAtGestureStart != transformAtGestureEnd
                if(isScaledRotatedOrMoved) {
                    gestureStateListener.onGestureCompleted(syncView, maxNumberOfTouches)
                }

                maxNumberOfTouches = 0
                transformAtGestureStart = null
            }
        }

        // Reuses the outline's TouchEvents component if one exists and otherwise adds one, so all
        // recognizers read the same events.
        val touchEvents = borderView.getComponentsOfType(TouchComponent)?.firstOrNull { it is TouchEvents }as? TouchEvents ?: borderView.addComponent(TouchEvents(borderView)) as TouchEvents

        // The view updaters call this after they change syncView. It redraws the outline at once
        // rather than waiting for the next render.
        val viewUpdateListener: () -> Unit = {
            gestureUpdatesEnforcer?.storeNewValues()
            updateBorder()
        }
        val gestureRecognitionCloseable: Closeable = startGestureRecognizers(syncView, touchEvents, viewUpdateListener)

        // Stops the recognizers, then the touch-count listener, then closes any enforcer from a
        // gesture still in progress without reporting it.
        return Closeable {
            gestureRecognitionCloseable.close()
            touchCloseable.close()
            gestureUpdatesEnforcer?.close()
            gestureUpdatesEnforcer = null
        }
    }

    /**
     * Starts scale, rotate and two pan recognizers on one event source. All of them update
     * viewToUpdate and call function after each change, and the returned Closeable stops every
     * one.
     */
    private fun startGestureRecognizers(
        viewToUpdate: View,
        touchEvents: TouchEvents,
        function: () -> Unit
    ): Closeable {
        val scaleRecognizerCloseable = SimpleScaleRecognizer().start(
            touchEvents,
            ScaleRecognizerViewUpdater(viewToUpdate, function, minSize = minSize)
        )

        val rotateRecognizerCloseable = SimpleRotationRecognizer().start(
            touchEvents,
            RotationRecognizerViewUpdater(viewToUpdate, function)
        )

        val panRecognizerListener = PanRecognizerViewUpdater(viewToUpdate, function)
        // One-touch and two-touch pan recognizers are each wrapped by withTouchInsideOnly on
        // viewToUpdate, and both share one updater.
        val panRecognizerCloseables = listOf(SingleTouchPanRecognizer(), DualTouchPanRecognizer())
            .map { it.withTouchInsideOnly(viewToUpdate) }
            .map { it.start(touchEvents, panRecognizerListener) }

        val panRecognizerCloseable = Closeable {
            panRecognizerCloseables.forEach { it.close() }
        }

        return Closeable {
            scaleRecognizerCloseable.close()
            rotateRecognizerCloseable.close()
            panRecognizerCloseable.close()
        }
    }


    companion object {
        private const val DEFAULT_STROKE_THICKNESS = 6.0
        private val MARGIN_TEXT = Margin(0.0, 6.0)
        private val MARGIN_NORMAL = Margin(0.0, 0.0)

        /**
         * Upper bound for the touch count passed to onGestureCompleted.
         */
        private val MAX_TOUCHES_RECOGNIZED = 2
    }

}
