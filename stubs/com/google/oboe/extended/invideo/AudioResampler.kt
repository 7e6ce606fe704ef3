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
     * Resamples up to [frames] frames of [input] (read from its position up to its limit) into [output]
     * (written from its position up to its limit) and returns the number of samples written, over all
     * channels. Both positions advance: the input's past the frames consumed (frames left when the output
     * is full stay for the next call). The fractional read position carries over to the next call.
     */
    fun getSampledByteBuffer(channels: Int, input: FloatBuffer, output: FloatBuffer, frames: Int): Int {
        if (previous.size != channels) previous = FloatArray(channels)
        val step = inputRate.toDouble() / outputRate
        val start = input.position()
        val available = minOf(frames, input.remaining() / channels)
        var written = 0
        while (position < available && output.remaining() >= channels) {
            val index = position.toInt()
            val fraction = (position - index).toFloat()
            for (channel in 0 until channels) {
                val a = if (index == 0 && position < 0) previous[channel] else input.get(start + index * channels + channel)
                val b = input.get(start + minOf(index + 1, available - 1) * channels + channel)
                output.put(a + (b - a) * fraction)
                written++
            }
            position += step
        }
        val consumed = minOf(available, position.toInt())
        if (consumed > 0) for (channel in 0 until channels) previous[channel] = input.get(start + (consumed - 1) * channels + channel)
        position -= consumed
        input.position(start + consumed * channels)
        return written
    }
}
