package io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture

/**
 * All gesture recognizers' listeners must extend from this interface. However, this marker has
 * to be empty since different gesture may use different lambda signature.
 */
interface GestureRecognizerListener
