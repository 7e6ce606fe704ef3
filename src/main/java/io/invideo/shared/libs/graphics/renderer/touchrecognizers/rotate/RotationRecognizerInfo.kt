/*
 * Mutable state of one rotation gesture: two flags plus its start and current angles.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate

import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.degrees

data class RotationRecognizerInfo(
	var started: Boolean = false,
	var completed: Boolean = true,
	var start: Angle = 0.degrees,
	var current: Angle = 0.degrees
) {
	/**
	 * For example, a start of 30° and a current of 75° give 45°.
	 */
	val delta: Angle get() = current - start
}
