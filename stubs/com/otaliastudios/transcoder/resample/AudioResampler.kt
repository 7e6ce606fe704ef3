// Stand-in for the otaliastudios Transcoder fork (not served): audio resamplers.
package com.otaliastudios.transcoder.resample

import java.nio.ShortBuffer

interface AudioResampler {
    fun createStream(inputSampleRate: Int, outputSampleRate: Int, numChannels: Int) = Unit
    fun destroyStream() = Unit
    fun resample(inputBuffer: ShortBuffer, inputSampleRate: Int, outputBuffer: ShortBuffer, outputSampleRate: Int, channels: Int)
}

/** Linear interpolation between neighbouring frames. */
class DefaultAudioResampler : AudioResampler {
    override fun resample(inputBuffer: ShortBuffer, inputSampleRate: Int, outputBuffer: ShortBuffer, outputSampleRate: Int, channels: Int) {
        val frames = inputBuffer.remaining() / channels
        if (inputSampleRate == outputSampleRate) {
            outputBuffer.put(inputBuffer)
            return
        }
        val start = inputBuffer.position()
        val outputFrames = (frames.toLong() * outputSampleRate / inputSampleRate).toInt()
        for (frame in 0 until outputFrames) {
            if (outputBuffer.remaining() < channels) break
            val position = frame.toDouble() * inputSampleRate / outputSampleRate
            val index = position.toInt()
            val fraction = position - index
            for (channel in 0 until channels) {
                val a = inputBuffer.get(start + index * channels + channel)
                val b = inputBuffer.get(start + minOf(index + 1, frames - 1) * channels + channel)
                outputBuffer.put((a + (b - a) * fraction).toInt().toShort())
            }
        }
        inputBuffer.position(start + frames * channels)
    }
}
