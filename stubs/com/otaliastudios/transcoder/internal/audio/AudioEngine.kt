// Stand-in for the otaliastudios Transcoder fork (not served): the audio engine: remixes channels, stretches by the
// decoder timer's stretch and resamples decoded 16-bit PCM to the target format.
package com.otaliastudios.transcoder.internal.audio

import android.media.MediaFormat
import android.view.Surface
import com.otaliastudios.transcoder.internal.codec.DecoderChannel
import com.otaliastudios.transcoder.internal.codec.DecoderData
import com.otaliastudios.transcoder.internal.codec.DecoderTimerData
import com.otaliastudios.transcoder.internal.codec.EncoderChannel
import com.otaliastudios.transcoder.internal.codec.EncoderData
import com.otaliastudios.transcoder.internal.pipeline.BaseStep
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.resample.AudioResampler
import com.otaliastudios.transcoder.resample.DefaultAudioResampler
import com.otaliastudios.transcoder.stretch.AudioStretcher
import com.otaliastudios.transcoder.stretch.DefaultAudioStretcher
import java.nio.ByteOrder
import java.nio.ShortBuffer
import kotlin.math.ceil

open class AudioEngine(
    private val stretcher: AudioStretcher,
    private val resampler: AudioResampler,
    private val targetFormat: MediaFormat,
) : BaseStep<DecoderData, DecoderChannel, EncoderData, EncoderChannel>(), DecoderChannel {
    override val channel = this
    private var inputSampleRate = 0
    private var inputChannels = 0
    private val outputSampleRate = targetFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
    private val outputChannels = targetFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)

    /** Extra factor on the stretch of every buffer: 1 / speed for a speed change. */
    protected open val speedStretch = 1.0

    override fun handleSourceFormat(sourceFormat: MediaFormat): Surface? = null

    override fun handleRawFormat(rawFormat: MediaFormat) {
        inputSampleRate = rawFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        inputChannels = rawFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        resampler.createStream(inputSampleRate, outputSampleRate, outputChannels)
    }

    override fun step(state: State.Ok<DecoderData>, fresh: Boolean): State<EncoderData> {
        val (buffer, id) = next.buffer() ?: return State.Retry
        val data = state.value
        if (state is State.Eos) {
            data.release(false)
            buffer.limit(0)
            return State.Eos(EncoderData(buffer, id, data.timeUs))
        }
        val input = data.buffer.order(ByteOrder.nativeOrder()).asShortBuffer()
        val remixed = remix(input)
        data.release(false)
        val stretch = ((data as? DecoderTimerData)?.timeStretch ?: 1.0) * speedStretch
        val stretched = ShortBuffer.allocate(
            (ceil(remixed.remaining() / outputChannels * stretch).toInt() * outputChannels).coerceAtLeast(0)
        )
        stretcher.stretch(remixed, stretched, outputChannels)
        stretched.flip()
        val output = ShortBuffer.allocate(
            ceil(stretched.remaining().toDouble() * outputSampleRate / inputSampleRate).toInt() + outputChannels * 2
        )
        resampler.resample(stretched, inputSampleRate, output, outputSampleRate, outputChannels)
        output.flip()
        buffer.clear()
        val shorts = buffer.order(ByteOrder.nativeOrder()).asShortBuffer()
        val count = minOf(output.remaining(), shorts.remaining())
        output.limit(output.position() + count)
        shorts.put(output)
        buffer.position(0)
        buffer.limit(count * 2)
        return State.Ok(EncoderData(buffer, id, data.timeUs))
    }

    private fun remix(input: ShortBuffer): ShortBuffer {
        if (inputChannels == outputChannels || inputChannels == 0) return input
        val frames = input.remaining() / inputChannels
        val output = ShortBuffer.allocate(frames * outputChannels)
        for (frame in 0 until frames) {
            var sum = 0
            for (channel in 0 until inputChannels) sum += input.get(input.position() + frame * inputChannels + channel)
            val mixed = (sum / inputChannels).toShort()
            for (channel in 0 until outputChannels) {
                output.put(
                    if (inputChannels == 1 || outputChannels > 1 && channel < inputChannels) {
                        input.get(input.position() + frame * inputChannels + minOf(channel, inputChannels - 1))
                    } else mixed
                )
            }
        }
        output.flip()
        return output
    }

    override fun release() {
        resampler.destroyStream()
    }
}

/** The fork's engine for a speed change: stretches by 1 / [speed] and resamples linearly. */
class SonicAudioEngine(format: MediaFormat, private val speed: Float) :
    AudioEngine(DefaultAudioStretcher(), DefaultAudioResampler(), format) {
    override val speedStretch get() = 1.0 / speed
}
