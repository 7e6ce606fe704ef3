/*
 * Lets any scale recognizer be wrapped with a distance threshold via an extension.
 */
@file:JvmName("ThresholdScaleRecognizerDecoratorKt")

package io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale

fun ScaleRecognizer.withThreshold(threshold: Int): ScaleRecognizer =
    ThresholdScaleRecognizerDecorator(this, threshold)
