package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture.GestureRecognizer

/**
 * Holding the type info for typed API, extending the [GestureRecognizer] interface with a specific
 * [PanRecognizerListener].
 */
interface PanRecognizer : GestureRecognizer<PanRecognizerListener>
