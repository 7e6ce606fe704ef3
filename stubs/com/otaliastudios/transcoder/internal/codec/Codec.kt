// Stand-in for the otaliastudios Transcoder fork (not served): codec steps. MediaCodec is the device's: this
// stand-in passes 16-bit PCM through unchanged ("decoding" and "encoding" keep the samples), so pipelines run.
package com.otaliastudios.transcoder.internal.codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.Codecs
import com.otaliastudios.transcoder.internal.data.ReaderChannel
import com.otaliastudios.transcoder.internal.data.ReaderData
import com.otaliastudios.transcoder.internal.data.WriterChannel
import com.otaliastudios.transcoder.internal.data.WriterData
import com.otaliastudios.transcoder.internal.pipeline.Channel
import com.otaliastudios.transcoder.internal.pipeline.DataStep
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.Step
import com.otaliastudios.transcoder.time.TimeInterpolator
import java.nio.ByteBuffer
import java.nio.ByteOrder

interface TranscoderEventsListener {
    fun onDecoderConfigureFailure(codecName: String, format: MediaFormat, exception: Exception)
    fun onDecoderStartFailure(codecName: String, format: MediaFormat, exception: Exception)
    fun onDecoderReleaseFailure(codecName: String, format: MediaFormat, exception: Exception)
}

open class DecoderData(val buffer: ByteBuffer, val timeUs: Long, val release: (render: Boolean) -> Unit)

class DecoderTimerData(
    buffer: ByteBuffer,
    val rawTimeUs: Long,
    timeUs: Long,
    val timeStretch: Double,
    release: (render: Boolean) -> Unit,
) : DecoderData(buffer, timeUs, release)

interface DecoderChannel : Channel {
    fun handleSourceFormat(sourceFormat: MediaFormat): Surface?
    fun handleRawFormat(rawFormat: MediaFormat)
}

class EncoderData(val buffer: ByteBuffer?, val id: Int, val timeUs: Long) {
    companion object {
        val Empty = EncoderData(null, 0, 0)
    }
}

interface EncoderChannel : Channel {
    val surface: Surface? get() = null
    fun buffer(): Pair<ByteBuffer, Int>?
}

internal fun directBuffer(size: Int): ByteBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder())

/** Decodes [format]'s track; the raw output format is 16-bit PCM with the source's rate and channels. */
class Decoder(private val format: MediaFormat, private val continuous: Boolean = true) :
    Step<ReaderData, ReaderChannel, DecoderData, DecoderChannel>, ReaderChannel {
    override val channel = this
    private lateinit var next: DecoderChannel
    private val input = directBuffer(BUFFER_SIZE)
    private var formatSent = false

    override fun initialize(next: DecoderChannel) {
        this.next = next
    }

    // Always hands out the same buffer, where the real decoder dequeues a MediaCodec input buffer
    // and can return null when none is free.
    override fun buffer(): Pair<ByteBuffer, Int> {
        input.clear()
        return input to 0
    }

    override fun step(state: State.Ok<ReaderData>, fresh: Boolean): State<DecoderData> {
        if (!formatSent) {
            formatSent = true
            next.handleSourceFormat(format)
            // The real decoder passes on the output format MediaCodec reports instead of one
            // copied from the input.
            next.handleRawFormat(rawFormat())
        }
        val chunk = state.value.chunk
        val data = directBuffer(chunk.buffer.remaining()).put(chunk.buffer)
        data.flip()
        // The release callback does nothing, where the real decoder's returns the codec output
        // buffer and renders it when asked.
        val decoded = DecoderData(data, chunk.timeUs) {}
        return if (state is State.Eos) State.Eos(decoded) else State.Ok(decoded)
    }

    private fun rawFormat(): MediaFormat = MediaFormat().apply {
        setString(MediaFormat.KEY_MIME, "audio/raw")
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            setInteger(MediaFormat.KEY_SAMPLE_RATE, format.getInteger(MediaFormat.KEY_SAMPLE_RATE))
        }
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            setInteger(MediaFormat.KEY_CHANNEL_COUNT, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT))
        }
    }

    companion object {
        const val BUFFER_SIZE = 64 * 1024
    }
}

/** Maps decoder times through [interpolator] and reports the stretch between consecutive buffers. */
class DecoderTimer(private val track: TrackType, private val interpolator: TimeInterpolator) :
    DataStep<DecoderData, DecoderChannel>() {
    private var lastRawTimeUs = Long.MIN_VALUE
    private var lastTimeUs = Long.MIN_VALUE

    override fun step(state: State.Ok<DecoderData>, fresh: Boolean): State<DecoderData> {
        val rawTimeUs = state.value.timeUs
        val timeUs = interpolator.interpolate(track, rawTimeUs)
        val timeStretch = if (lastRawTimeUs == Long.MIN_VALUE || rawTimeUs == lastRawTimeUs) 1.0
        else (timeUs - lastTimeUs).toDouble() / (rawTimeUs - lastRawTimeUs)
        lastRawTimeUs = rawTimeUs
        lastTimeUs = timeUs
        val data = DecoderTimerData(state.value.buffer, rawTimeUs, timeUs, timeStretch, state.value.release)
        return if (state is State.Eos) State.Eos(data) else State.Ok(data)
    }
}

/** Hands the encoder input on to the writer as it is (the device's codec would compress it). */
class Encoder(private val codecs: Codecs, private val type: TrackType) :
    Step<EncoderData, EncoderChannel, WriterData, WriterChannel>, EncoderChannel {
    override val channel = this
    private lateinit var next: WriterChannel
    private val input = directBuffer(Decoder.BUFFER_SIZE * 4)
    private var formatSent = false

    override fun initialize(next: WriterChannel) {
        this.next = next
    }

    override fun buffer(): Pair<ByteBuffer, Int> {
        input.clear()
        return input to 0
    }

    override fun step(state: State.Ok<EncoderData>, fresh: Boolean): State<WriterData> {
        if (!formatSent) {
            formatSent = true
            // The real encoder passes on the format MediaCodec reports once started, not the
            // configured one.
            codecs.outputFormats[type]?.let(next::handleFormat)
        }
        // The end of stream carries no samples.
        val source = state.value.buffer.takeIf { state !is State.Eos }
        val bytes = directBuffer(source?.remaining() ?: 0)
        source?.let { bytes.put(it) }
        bytes.flip()
        val flags = if (state is State.Eos) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
        // The release callback does nothing; the real one returns the encoder's output buffer to
        // MediaCodec.
        val data = WriterData(bytes, state.value.timeUs, flags) {}
        return if (state is State.Eos) State.Eos(data) else State.Ok(data)
    }
}
