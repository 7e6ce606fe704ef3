/*
 * Callbacks for a rotation gesture. onStart and onEnd default to doing nothing, so only onUpdate
 * must be implemented.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate

import com.soywiz.korma.geom.Angle
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture.GestureRecognizerListener

interface RotationRecognizerListener : GestureRecognizerListener {
	fun onStart(info: RotationRecognizerInfo) = Unit
	fun onEnd(info: RotationRecognizerInfo, delta: Angle) = Unit
	fun onUpdate(info: RotationRecognizerInfo, delta: Angle)
}
