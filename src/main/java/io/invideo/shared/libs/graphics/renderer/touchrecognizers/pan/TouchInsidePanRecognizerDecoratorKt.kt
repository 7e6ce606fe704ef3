/*
 * Adds a chaining extension that wraps any PanRecognizer to report only pans starting inside a
 * view.
 */
@file:JvmName("TouchInsidePanRecognizerDecoratorKt")

package io.invideo.shared.libs.graphics.renderer.touchrecognizers.pan

import com.soywiz.korge.view.View

fun PanRecognizer.withTouchInsideOnly(view: View): PanRecognizer {
    return TouchInsidePanRecognizerDecorator(view, panRecognizer = this)
}
