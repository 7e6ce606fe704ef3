package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

/**
 * Marker of a decorated [PanRecognizer].
 */
interface PanRecognizerDecorator : PanRecognizer
