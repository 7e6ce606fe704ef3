// Stand-in for the otaliastudios Transcoder fork (not served): pipeline steps and channels.
package com.otaliastudios.transcoder.internal.pipeline

interface Channel {
    companion object : Channel
}

interface Step<Input : Any, InputChannel : Channel, Output : Any, OutputChannel : Channel> {
    val channel: InputChannel
    fun initialize(next: OutputChannel) = Unit
    fun step(state: State.Ok<Input>, fresh: Boolean): State<Output>
    fun release() = Unit
}

abstract class BaseStep<Input : Any, InputChannel : Channel, Output : Any, OutputChannel : Channel> :
    Step<Input, InputChannel, Output, OutputChannel> {
    protected lateinit var next: OutputChannel
        private set

    override fun initialize(next: OutputChannel) {
        this.next = next
    }
}

/** A step that passes data of one type on, changed. */
abstract class DataStep<D : Any, C : Channel> : Step<D, C, D, C> {
    override lateinit var channel: C
    override fun initialize(next: C) {
        channel = next
    }
}

internal typealias AnyStep = Step<Any, Channel, Any, Channel>
