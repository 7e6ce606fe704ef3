/*
 * Moves a view to follow a pan gesture and, when snapping is enabled and the finger speed falls
 * within a configured range, snaps it to guide lines. onStart records the view's starting position
 * and registers a per-frame stage updater that feeds the single active touch position, in
 * centimetres, into the time sampler. onUpdate adds the pan offset to that start point, then
 * either snaps or places the view directly, redraws the guide overlay, fires haptic feedback when
 * the snapped shapes change, and finally calls onUpdated. onEnd removes the overlay and cancels
 * the updater. onStart must run before onUpdate, because pointStart is only set there.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import com.soywiz.klock.TimeSpan
import com.soywiz.korge.view.Views
import com.soywiz.korge.view.View
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.addUpdater
import com.soywiz.korge.view.xy
import com.soywiz.korge.view.vector.GpuShapeView
import com.soywiz.korim.color.Colors
import com.soywiz.korim.color.RGBA
import com.soywiz.korim.vector.buildShape
import com.soywiz.korio.lang.Cancellable
import com.soywiz.korio.lang.cancel
import com.soywiz.korma.geom.Line
import com.soywiz.korma.geom.Point
import com.soywiz.korma.geom.vector.circle
import com.soywiz.korma.geom.vector.line

import io.invideo.shared.libs.graphics.renderer.haptic.haptic
import io.invideo.shared.libs.graphics.renderer.snapping.ViewSnapping
import io.invideo.shared.libs.graphics.renderer.units.getPixelsPerCm
import io.invideo.shared.libs.snapping.SnappingTimeSampler
import io.invideo.shared.libs.snapping.StaticSnapping2D
import io.invideo.shared.libs.snapping.addStandardGuides

class PanRecognizerViewUpdater(
    private val viewToUpdate: View,
    private val onUpdated: () -> Unit,
) : PanRecognizerListener {
    /**
     * Holds the per-frame sampling updater so that it can be cancelled before a replacement is
     * added and again when the gesture ends.
     */
    var cancellable: Cancellable? = null

    private var guideView: GpuShapeView? = null
    /**
     * Created on the first onUpdate that has snapping enabled, using the stage size at that
     * moment. It is only read in the snapping branch, which runs after this initialisation.
     */
    lateinit var snapping: StaticSnapping2D

    private val pointStart = Point()
    /**
     * Shapes snapped on the previous update, compared against the current ones so that haptic
     * feedback fires only on a change.
     */
    var cachedSnappingShapes = setOf<Any>()
    val snappingTimeSampler = SnappingTimeSampler(TimeSpan.fromSeconds(0.5))

    /**
     * Null while the view is not on a stage, and then onStart, onUpdate and getGuideView return
     * early.
     */
    val views: Views?
        get() = this.viewToUpdate.stage?.views

    // Lazily attaches an empty guide overlay to the stage
    private fun getGuideView(): GpuShapeView? {
        val views = this.views ?: return null
        if (this.guideView != null) return this.guideView!!
        val stage = views.stage
        this.guideView = GpuShapeView(buildShape { }, true).addTo(stage)
        return this.guideView
    }

    override fun onStart(info: PanRecognizerInfo) {
        // Captured before the early return, so the pan offset base is updated even when the view
        // is off stage.
        viewToUpdate.localXY(pointStart)
        val views = this.views ?: return
        val stage = views.stage
        val input = views.input
        // Cancels any earlier updater so that repeated starts don't stack several samplers.
        cancellable?.cancel()
        // Samples the touch position (in cm) every frame to estimate the pan speed
        cancellable = stage.addUpdater {
            // Frames with zero or several touches add no sample.
            if (input.numActiveTouches == 1) {
                val e = input.activeTouches.first()
                val pixelsPerCm = getPixelsPerCm(views)
                snappingTimeSampler.addSample(Point(e.x / pixelsPerCm, e.y / pixelsPerCm))
            }
        }
    }

    override fun onEnd(info: PanRecognizerInfo, xPan: Double, yPan: Double) {
        getGuideView()?.removeFromParent()
        guideView = null
        cancellable?.cancel()
        cancellable = null
    }

    override fun onUpdate(info: PanRecognizerInfo, xPan: Double, yPan: Double) {
        val views = this.views ?: return
        val stage = views.stage
        val snappingEnabled = views.snappingEnabled
        val snappingSpeedMin = views.snappingSpeedMin
        val snappingSpeedMax = views.snappingSpeedMax
        // The range check is inclusive at both ends.
        val isSpeedEnabled = snappingTimeSampler.averageSpeed() in snappingSpeedMin..snappingSpeedMax

        if (snappingEnabled && !this::snapping.isInitialized) {
            snapping = StaticSnapping2D(20.0)
            snapping.addStandardGuides(stage.width, stage.height)
        }

        // For example, a start of (100, 50) with a pan of (30, -10) gives the position (130, 40).
        val actualX = pointStart.x + xPan
        val actualY = pointStart.y + yPan

        // The window is refreshed on every update, so a changed setting affects the averages
        // computed afterwards.
        snappingTimeSampler.timeWindow = views.snappingWindow
        val pick1 = Point(actualX, actualY)
        if (snappingEnabled && isSpeedEnabled) {
            // Only the first snapping result is used, so snap must return at least one.
            val snappingResult = ViewSnapping.snap(snapping, viewToUpdate, pick1).first()
            val snappedPickVoid = snappingResult.snappedGlobalPoint

            val guideView = getGuideView()
            guideView?.shape = buildShape {
                this.globalAlpha = 0.7
                // Without a snapped point, the shape contains only the alpha setting, which clears
                // the overlay.
                if (snappedPickVoid != null) {
                    for (result2 in snappingResult.results) {
                        val shape = result2.snapping.shape
                        when (shape) {
                            is Line -> {
                                this.stroke(RGBA(68, 141, 204), 5.0) {
                                    line(shape.a, shape.b)
                                }
                            }
                        }
                    }
                    this.fill(Colors.RED) {
                        circle(snappedPickVoid, 8.0)
                    }
                }
            }
            // If the previous set was {A}, a current {A} gives no feedback, {A, B} gives feedback,
            // and {} gives none but resets the cache, so a later {A} triggers again.
            val allShapes = snappingResult.results.map { it.shape }.toSet()
            if (allShapes.isNotEmpty() && allShapes != cachedSnappingShapes) {
                views.haptic.feedbackAlign()
            }
            cachedSnappingShapes = allShapes
            if (snappedPickVoid != null) {
                ViewSnapping.setViewPosition(viewToUpdate, snappingResult)
            } else {
                viewToUpdate.xy(pick1)
            }
        } else {
            // Clears any guides left over from an earlier snapped update.
            val guideView = getGuideView()
            guideView?.shape = buildShape { }
            viewToUpdate.xy(pick1)
        }
        onUpdated()
    }
}
