/*
 * Declares no members of its own, so it is used only as a RotationRecognizer.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.rotate

interface RotationRecognizerDecorator : RotationRecognizer
