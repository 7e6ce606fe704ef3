/*
 * Gesture recognizer whose events are delivered to a ScaleRecognizerListener.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale

import io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture.GestureRecognizer

interface ScaleRecognizer : GestureRecognizer<ScaleRecognizerListener>
