/*
 * Callbacks for a scale gesture; only onUpdate must be implemented, while onStart and onEnd do
 * nothing by default.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale

import io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture.GestureRecognizerListener

interface ScaleRecognizerListener : GestureRecognizerListener {
    fun onStart(info: ScaleRecognizerInfo) {}
    fun onEnd(info: ScaleRecognizerInfo, ratio: Double) {}
    fun onUpdate(info: ScaleRecognizerInfo, ratio: Double)
}
