package io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable
import com.soywiz.korma.geom.Angle
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture.GestureRecognizer

interface RotationRecognizer : GestureRecognizer<RotationRecognizerListener>

/**
 * Wraps lambdas run on the info (its delta is the current turn) in a listener. start and end
 * default to no-ops, so only update is required.
 * Returns the Closeable from the listener-based start.
 */
fun RotationRecognizer.start(
	touchEvents: TouchEvents,
	start: RotationRecognizerInfo.() -> Unit = {},
	end: RotationRecognizerInfo.() -> Unit = {},
	update: RotationRecognizerInfo.() -> Unit
): Closeable = this.start(touchEvents, object : RotationRecognizerListener {
	override fun onStart(info: RotationRecognizerInfo) = start.invoke(info)
	override fun onEnd(info: RotationRecognizerInfo, delta: Angle) = end.invoke(info)
	override fun onUpdate(info: RotationRecognizerInfo, delta: Angle) = update.invoke(info)
})
