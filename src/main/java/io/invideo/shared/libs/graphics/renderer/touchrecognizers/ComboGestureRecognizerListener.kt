/*
 * Holds the scale and rotation listeners that ComboGestureRecognizer forwards to, so one object
 * passed to start serves both gestures.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers

import io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture.GestureRecognizerListener
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate.RotationRecognizerListener
import io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale.ScaleRecognizerListener

class ComboGestureRecognizerListener (
    val scaleListener: ScaleRecognizerListener,
    val rotateListener: RotationRecognizerListener): GestureRecognizerListener {

}
