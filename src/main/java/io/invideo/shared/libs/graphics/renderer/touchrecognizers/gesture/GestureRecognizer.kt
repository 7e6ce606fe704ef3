package io.invideo.shared.libs.graphics.renderer.touchrecognizers.gesture

import com.soywiz.korge.input.TouchEvents
import com.soywiz.korio.lang.Closeable

/**
 * Gesture recognizer interface, *all components related to gesture recognizers must implement
 * this interface*, their listeners must extend from [GestureRecognizerListener].
 */
interface GestureRecognizer<Listener : GestureRecognizerListener> {

    /**
     * This function should be called in order to set up all the event handler and starting to fire
     * gestures.
     *
     * And it returns a [Closeable] instance, calling [Closeable.close] on this instance will stop
     * all the gesture detection.
     */
    fun start(touchEvents: TouchEvents, listener: Listener): Closeable
}
