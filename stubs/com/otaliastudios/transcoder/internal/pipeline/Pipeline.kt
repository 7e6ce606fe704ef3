// Stand-in for the otaliastudios Transcoder fork (not served): the step chain that pulls data from its head to its end.
package com.otaliastudios.transcoder.internal.pipeline

import com.otaliastudios.transcoder.internal.utils.Logger

/** Runs [steps] in order; [execute] returns the state the last step produced. */
internal class StepChain(name: String, private val steps: List<AnyStep>) {
    private val log = Logger("Pipeline($name)")
    private var headState: State.Ok<Any> = State.Ok(Unit)
    private var headIndex = 0
    var isInitialized = false
        private set

    init {
        // From the end: a pass-through step's channel is the one of the step after it.
        for (index in steps.lastIndex - 1 downTo 0) steps[index].initialize(steps[index + 1].channel)
        isInitialized = true
    }

    fun execute(): State<Any> {
        if (steps.isEmpty()) return State.Eos(Unit)
        var state: State.Ok<Any> = headState
        for (index in headIndex until steps.size) {
            val fresh = headIndex == 0 || index != headIndex
            state = executeStep(state, steps[index], fresh) ?: return State.Wait
            if (state is State.Eos) {
                log.i("EOS from step #$index")
                headState = state
                headIndex = index + 1
            }
        }
        return state
    }

    private fun executeStep(previous: State.Ok<Any>, step: AnyStep, fresh: Boolean): State.Ok<Any>? {
        var isFresh = fresh
        while (true) {
            when (val state = step.step(previous, isFresh)) {
                is State.Ok -> return state
                State.Retry -> isFresh = false
                State.Wait -> return null
            }
        }
    }

    fun release() {
        steps.forEach { it.release() }
        isInitialized = false
    }
}

class Pipeline private constructor(name: String, steps: List<AnyStep>) {
    private val chain = StepChain(name, steps)

    fun execute(): State<Unit> = when (val state = chain.execute()) {
        is State.Eos -> State.Eos(Unit)
        is State.Ok -> State.Ok(Unit)
        else -> State.Wait
    }

    fun release() = chain.release()

    class Builder<D : Any, C : Channel> internal constructor(internal val steps: List<AnyStep> = listOf())

    companion object {
        fun build(name: String, builder: () -> Builder<*, Channel> = { Builder<Unit, Channel>() }): Pipeline =
            Pipeline(name, builder().steps)
    }
}

/** The fork's pipeline with an open end: [execute] hands back the encoder data of its last step. */
class CustomPipeline private constructor(name: String, steps: List<AnyStep>) {
    private val chain = StepChain(name, steps)
    val isInitialized get() = chain.isInitialized

    @Suppress("UNCHECKED_CAST")
    fun execute(): State<com.otaliastudios.transcoder.internal.codec.EncoderData> =
        chain.execute() as State<com.otaliastudios.transcoder.internal.codec.EncoderData>

    fun release() = chain.release()

    companion object {
        fun build(name: String, builder: () -> Pipeline.Builder<*, *>): CustomPipeline =
            CustomPipeline(name, builder().steps)
    }
}

@Suppress("UNCHECKED_CAST")
operator fun <CurrData : Any, CurrChannel : Channel, NewData : Any, NewChannel : Channel> Pipeline.Builder<CurrData, CurrChannel>.plus(
    step: Step<CurrData, CurrChannel, NewData, NewChannel>
): Pipeline.Builder<NewData, NewChannel> = Pipeline.Builder(steps + (step as AnyStep))

@Suppress("UNCHECKED_CAST")
operator fun <Data : Any, Ch : Channel, NewData : Any, NewChannel : Channel, OutData : Any, OutChannel : Channel> Step<Data, Ch, NewData, NewChannel>.plus(
    other: Step<NewData, NewChannel, OutData, OutChannel>
): Pipeline.Builder<OutData, OutChannel> = Pipeline.Builder(listOf(this as AnyStep, other as AnyStep))
