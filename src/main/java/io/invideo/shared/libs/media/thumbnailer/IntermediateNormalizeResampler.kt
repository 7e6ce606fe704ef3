package io.invideo.shared.libs.media.thumbnailer

import com.otaliastudios.transcoder.resample.AudioResampler
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.pow

/*
 *  Resamples in two stages through an intermediate sample rate,
 *  mapping the intermediate samples to normalised decibel values.
 */
class IntermediateNormalizeResampler(
    private var intermediateSampleSize: Int
) : AudioResampler {

    private val intermediateResampler = com.google.oboe.extended.invideo.AudioResampler()
    private val finalResampler = com.google.oboe.extended.invideo.AudioResampler()

    /**
     * Capacities count floats; both buffers are reused across resample calls, so positions and
     * limits are reset each call.
     */
    private val outputFloatBuffer = getFloatBuffer(1024)
    private val intermediateOutputFloatBuffer = getFloatBuffer(10000)

    override fun createStream(inputSampleRate: Int, outputSampleRate: Int, numChannels: Int) {
        // Keeps the intermediate rate between output and input rates; coerceIn throws if
        // outputSampleRate exceeds inputSampleRate.
        intermediateSampleSize = intermediateSampleSize.coerceIn(outputSampleRate, inputSampleRate)
        intermediateResampler.initStream(inputSampleRate, intermediateSampleSize, numChannels)
        finalResampler.initStream(intermediateSampleSize, outputSampleRate, numChannels)
    }

    override fun destroyStream() {
        intermediateResampler.destroyStream()
        finalResampler.destroyStream()
    }

    override fun resample(
        inputBuffer: ShortBuffer,
        inputSampleRate: Int,
        outputBuffer: ShortBuffer,
        outputSampleRate: Int,
        channels: Int
    ) {
        val inputBufferLimit = inputBuffer.limit()
        val intermediateFloatBuffer = getFloatBuffer(inputBufferLimit)

        // Absolute reads copy from index 0 to the limit and leave inputBuffer's position
        // unchanged.
        for (index in 0 until inputBufferLimit) {
            intermediateFloatBuffer.put(inputBuffer.get(index).toFloat())
        }
        intermediateFloatBuffer.flip()

        outputFloatBuffer.clear()
        intermediateOutputFloatBuffer.clear()
        // The last argument is frames per channel; the returned count covers all channels.
        val interSamples = intermediateResampler.getSampledByteBuffer(
            channels,
            intermediateFloatBuffer,
            intermediateOutputFloatBuffer,
            inputBufferLimit / channels
        )

        // Bounds later reads to the samples this call produced, not leftovers from earlier calls.
        intermediateOutputFloatBuffer.limit(interSamples)

        val intermediateNormalisedDecibelFloatBuffer = getFloatBuffer(interSamples)

        // Converting to the 0..255 loudness scale before the final stage means it resamples
        // levels, not raw amplitudes.
        for (index in 0 until interSamples) {
            intermediateNormalisedDecibelFloatBuffer.put(getNormalisedDecibelByte(intermediateOutputFloatBuffer.get(index)))
        }
        intermediateNormalisedDecibelFloatBuffer.flip()

        val finalSamples = finalResampler.getSampledByteBuffer(
            channels,
            intermediateNormalisedDecibelFloatBuffer,
            outputFloatBuffer,
            interSamples / channels
        )

        outputFloatBuffer.limit(finalSamples)

        var index = 0
        while (index < finalSamples) {
            // Values are 0..255, so truncating to Int then Short keeps them in range.
            outputBuffer.put(outputFloatBuffer.get(index).toInt().toShort())
            index += 1
        }
    }

    // Mapping samples to a normalised decibel byte (0 -> 255)
    private fun getNormalisedDecibelByte(encodedAudioValue: Float): Float {
        // magnitude relative to maximum amplitude
        // encoded audio value for 16-bit is 32768, max amplitude value being the same size (absolute value)
        val magnitude = abs(encodedAudioValue) / UPPER_SHORT_LIMIT
        // decibels relative to max; multiply by 20 since it's amplitude, not power
        val decibel = 20 * log10(magnitude)
        // extra sensitivity, the decibels that will be shown
        // note: yes it will lose some low amplitudes, but there's a limit to everything.
        val desiredLowerDecibelLimit = -80f
        val desiredUpperDecibelLimit = 0f
        val desiredRange = desiredLowerDecibelLimit..desiredUpperDecibelLimit
        // A silent sample gives log10(0) = -Infinity, which clamps to -80 and ends as 0.
        val clippedDecibel = decibel.coerceIn(desiredRange)
        // translated to 0 -> [desiredRange.length]
        val translatedDecibel =
            clippedDecibel + -desiredLowerDecibelLimit
        // normalise it so it's between 0 <-> 1
        val normalisedDecibel = translatedDecibel / 80f
        //Gamma adjustment
        val gamma = 3.0
        // Cubing pushes quiet levels toward 0, e.g. 3277 is about -20 dB, giving 0.75, cubed 0.42,
        // so about 108.
        val result = normalisedDecibel.toDouble().pow(gamma)

        // finally translate to 8-bit integer, so value is [0 -> 255]
        val byteSize = BYTE_LIMIT
        return (byteSize * result).toFloat()
    }

    companion object {
        private const val UPPER_SHORT_LIMIT = 32768
        private const val BYTE_LIMIT = 255
    }
}

internal fun getFloatBuffer(byteSize: Int): FloatBuffer {
    // byteSize counts floats, each taking 4 bytes; the new buffer starts at position 0.
    return ByteBuffer.allocateDirect(4 * byteSize).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer()
}
