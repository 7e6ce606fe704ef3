// Stand-in for the oboe-extended resampler (a private native library, not served): a streaming
// linear-interpolation resampler over float samples.
package com.google.oboe.extended.invideo

import java.nio.FloatBuffer

class AudioResampler {
    private var inputRate = 1
    private var outputRate = 1
    private var position = 0.0
    private var previous = FloatArray(0)

    fun initStream(inputSampleRate: Int, outputSampleRate: Int, channels: Int) {
        inputRate = inputSampleRate
        outputRate = outputSampleRate
        position = 0.0
        previous = FloatArray(channels)
    }

    fun destroyStream() {
        position = 0.0
    }

    /**
     * Resamples [frames] frames of [input] (read from index 0) into [output] (written from index 0)
     * and returns the number of samples written, over all channels. The fractional read position
     * carries over to the next call.
     */
    fun getSampledByteBuffer(channels: Int, input: FloatBuffer, output: FloatBuffer, frames: Int): Int {
        if (previous.size != channels) previous = FloatArray(channels)
        val step = inputRate.toDouble() / outputRate
        var written = 0
        while (position < frames && written + channels <= output.capacity()) {
            val index = position.toInt()
            val fraction = (position - index).toFloat()
            for (channel in 0 until channels) {
                val a = if (index == 0 && position < 0) previous[channel] else input.get(index * channels + channel)
                val b = input.get(minOf(index + 1, frames - 1) * channels + channel)
                output.put(written++, a + (b - a) * fraction)
            }
            position += step
        }
        if (frames > 0) for (channel in 0 until channels) previous[channel] = input.get((frames - 1) * channels + channel)
        position -= frames
        return written
    }
}
