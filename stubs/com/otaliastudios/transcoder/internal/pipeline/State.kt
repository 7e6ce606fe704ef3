// Stand-in for the otaliastudios Transcoder fork (not served): the result of one pipeline step.
package com.otaliastudios.transcoder.internal.pipeline

sealed class State<out T> {
    open class Ok<T>(val value: T) : State<T>() {
        override fun toString() = "State.Ok($value)"
    }

    class Eos<T>(value: T) : Ok<T>(value) {
        override fun toString() = "State.Eos($value)"
    }

    /** The step cannot go on now; the pipeline returns and is executed again later. */
    object Wait : State<Nothing>()

    /** The step asks to be called again at once with the same input. */
    object Retry : State<Nothing>()
}
