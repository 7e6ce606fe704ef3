/*
 * Two pipeline steps that serve as their own EncoderChannel, lending the step before them a direct
 * buffer in native byte order through buffer(). EncoderBridge passes the filled data on unchanged;
 * DummyEncoder rewraps it as WriterData so a writer gets the raw bytes.
 */
package io.invideo.shared.libs.media.exporter

import com.otaliastudios.transcoder.internal.codec.EncoderChannel
import com.otaliastudios.transcoder.internal.codec.EncoderData
import com.otaliastudios.transcoder.internal.data.WriterChannel
import com.otaliastudios.transcoder.internal.data.WriterData
import com.otaliastudios.transcoder.internal.pipeline.Channel
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.Step
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The open end of a custom pipeline: lends the previous step a buffer to fill, as an encoder would,
 * and hands what was written out of the pipeline instead of encoding it.
 */
class EncoderBridge : Step<EncoderData, EncoderChannel, EncoderData, Channel>, EncoderChannel {
    /**
     * Being its own channel is what lets the previous step ask this step for buffers.
     */
    override val channel = this
    private val buffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder())

    override fun buffer(): Pair<ByteBuffer, Int> {
        // Each request clears and returns the same buffer, so its data must be used before the
        // next request.
        buffer.clear()
        return buffer to 0
    }

    /**
     * Returns the state as it is, so an end of stream stays an end of stream.
     */
    override fun step(state: State.Ok<EncoderData>, fresh: Boolean): State<EncoderData> = state

    private companion object {
        const val BUFFER_SIZE = 256 * 1024
    }
}

/**
 * Stands where an encoder would and passes the raw samples to the writer unencoded (a voice-over is
 * kept as PCM in its WAV file).
 */
class DummyEncoder : Step<EncoderData, EncoderChannel, WriterData, WriterChannel>, EncoderChannel {
    override val channel = this
    private val buffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder())

    override fun buffer(): Pair<ByteBuffer, Int> {
        // Same single reused buffer as in EncoderBridge, cleared on every request.
        buffer.clear()
        return buffer to 0
    }

    override fun step(state: State.Ok<EncoderData>, fresh: Boolean): State<WriterData> {
        // A missing buffer becomes an empty one; the third argument is 0 and the callback does
        // nothing.
        val data = WriterData(state.value.buffer ?: ByteBuffer.allocate(0), state.value.timeUs, 0) {}
        // Keeps end of stream: an Eos input yields an Eos output, so the writer sees the end.
        return if (state is State.Eos) State.Eos(data) else State.Ok(data)
    }

    private companion object {
        const val BUFFER_SIZE = 64 * 1024
    }
}
