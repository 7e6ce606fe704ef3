/*
 * Adds no members to ScaleRecognizer; it only names a separate subtype.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale

interface ScaleRecognizerDecorator : ScaleRecognizer
