/*
 * Turns rotation gesture deltas into snapped rotation of one view, with haptic feedback and a
 * guide overlay. onStart records the view's rotation. Each onUpdate adds the delta, snaps the
 * result, redraws the guide, writes the snapped angle back and calls onUpdated. onEnd removes the
 * overlay and forgets it, so the next gesture builds a fresh one.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate

import com.soywiz.korge.view.View
import com.soywiz.korge.view.Views
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.vector.GpuShapeView
import com.soywiz.korim.color.Colors
import com.soywiz.korim.vector.ShapeBuilder
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.Point
import com.soywiz.korma.geom.center
import com.soywiz.korma.geom.degrees
import com.soywiz.korma.geom.normalized
import com.soywiz.korma.geom.radians
import com.soywiz.korma.geom.vector.arc
import com.soywiz.korma.geom.vector.line
import io.invideo.shared.libs.graphics.renderer.haptic.haptic
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import io.invideo.shared.libs.snapping.AngleSnapping

class RotationRecognizerViewUpdater(
	private val viewToUpdate: View,
	private val onUpdated: () -> Unit,
) : RotationRecognizerListener {

	val angleSnapping = AngleSnapping(45.degrees, 4.degrees)
	/**
	 * IVContainer views use ivRotation and other views use rotation; every read and write below
	 * goes through this.
	 */
	val property = when (viewToUpdate) {
		is IVContainer     -> viewToUpdate::ivRotation
		else               -> viewToUpdate::rotation
	}
	/**
	 * Refreshed in onStart so each gesture's delta applies to the view's rotation at that moment.
	 */
	private var rotationStart = property.get()
	/**
	 * Holds the previous snap result, so feedback fires only when the snapped value changes.
	 */
	var lastUpdatedSnap = Double.NaN.radians

	private var guideView: GpuShapeView? = null
	val views: Views? get() = viewToUpdate.stage?.views

	// Lazily adds the guide overlay to the stage on first access
	private val guideShape: GpuShapeView? get() {
		// Views that are not on a stage get no overlay.
		val views = this.views ?: return null

		return guideView ?: GpuShapeView(ShapeBuilder(null, null).buildShape(), true)
			.addTo(views.stage)
			.also { guideView = it }
	}

	override fun onStart(info: RotationRecognizerInfo) {
		rotationStart = property.get()
	}

	override fun onEnd(info: RotationRecognizerInfo, delta: Angle) {
		super.onEnd(info, delta)

		guideShape?.removeFromParent()
		guideView = null
	}

	override fun onUpdate(info: RotationRecognizerInfo, delta: Angle) {
		val rotation = rotationStart + delta
		val snappedRotation = angleSnapping.snap(rotation)
		// Snapping counts as active only when it changed the angle.
		val snapped = (rotation != snappedRotation)

		if (snapped && lastUpdatedSnap != snappedRotation) {
			viewToUpdate.stage?.views?.haptic?.feedbackAlign()
		}
		lastUpdatedSnap = snappedRotation

		guideShape?.also { guideShape ->
			val redraw = ShapeBuilder(null, null).apply {
				val center = viewToUpdate.globalBounds.center

				stroke(Colors.BLUE.withAd(0.5), lineWidth = 3.0) {
					line(center - Point(0, 100), center + Point(0, 100))
					line(center - Point(100, 0), center + Point(100, 0))
				}

				if (snapped) {
					stroke(Colors.RED.withAd(0.5), lineWidth = 6.0) {
						line(center, center + Point.fromPolar(snappedRotation, 100.0))
					}
				}

				stroke((if (snapped) Colors.RED else Colors.BLUEVIOLET).withAd(0.5), lineWidth = 12.0) {
					// The last flag flips once the normalized angle exceeds half a turn; for
					// example, 270° is 0.75 of a turn.
					arc(center.x, center.y, 64.0, Angle.fromRatio(0.0), snappedRotation, snappedRotation.normalized > Angle.fromRatio(0.5))
				}
			}.buildShape()

			guideShape.shape = redraw
		}

		// The view gets the snapped angle, not the raw sum.
		property.set(snappedRotation)
		onUpdated()
	}
}
