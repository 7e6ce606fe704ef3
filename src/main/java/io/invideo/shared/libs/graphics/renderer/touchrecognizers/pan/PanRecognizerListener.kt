/*
 * Receives pan callbacks; only onUpdate must be implemented, while onStart and onEnd default to
 * doing nothing.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture.GestureRecognizerListener

interface PanRecognizerListener : GestureRecognizerListener {
    fun onStart(info: PanRecognizerInfo) {
    }

    fun onEnd(info: PanRecognizerInfo, xPan: Double, yPan: Double) {
    }

    fun onUpdate(info: PanRecognizerInfo, xPan: Double, yPan: Double)
}
