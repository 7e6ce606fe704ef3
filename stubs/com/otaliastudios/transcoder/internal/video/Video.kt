// Stand-in for the otaliastudios Transcoder fork (not served): video steps. Frames go through the device's
// encoder surface; this stand-in hands the frame times on with no pixels.
package com.otaliastudios.transcoder.internal.video

import com.otaliastudios.transcoder.internal.codec.EncoderChannel
import com.otaliastudios.transcoder.internal.codec.EncoderData
import com.otaliastudios.transcoder.internal.pipeline.BaseStep
import com.otaliastudios.transcoder.internal.pipeline.Channel
import com.otaliastudios.transcoder.internal.pipeline.State

interface FrameDropper {
    fun shouldRender(timeUs: Long): Boolean
}

/** Keeps frames so that [inputFps] frames become [outputFps] frames; the first frame always renders. */
fun frameDropper(inputFps: Int, outputFps: Int): FrameDropper = object : FrameDropper {
    private val inputSpf = 1.0 / inputFps
    private val outputSpf = 1.0 / outputFps
    private var currentSpf = 0.0
    private var frameCount = 0

    override fun shouldRender(timeUs: Long): Boolean {
        currentSpf += inputSpf
        return when {
            frameCount++ == 0 -> true
            currentSpf > outputSpf -> {
                currentSpf -= outputSpf
                true
            }
            else -> false
        }
    }
}

/** Publishes the frame drawn at the given time (µs) to the encoder. */
class VideoPublisher : BaseStep<Long, Channel, EncoderData, EncoderChannel>() {
    override val channel = Channel

    override fun step(state: State.Ok<Long>, fresh: Boolean): State<EncoderData> {
        val (buffer, id) = next.buffer() ?: return State.Retry
        buffer.limit(0)
        val data = EncoderData(buffer, id, state.value)
        return if (state is State.Eos) State.Eos(data) else State.Ok(data)
    }
}
