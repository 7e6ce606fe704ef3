// Stand-in for the otaliastudios Transcoder fork (not served): audio stretchers.
package com.otaliastudios.transcoder.stretch

import java.nio.ShortBuffer

interface AudioStretcher {
    /** Fills [output] from [input]: frames are repeated or skipped evenly to fit. */
    fun stretch(input: ShortBuffer, output: ShortBuffer, channels: Int)
}

class DefaultAudioStretcher : AudioStretcher {
    override fun stretch(input: ShortBuffer, output: ShortBuffer, channels: Int) {
        val inputFrames = input.remaining() / channels
        val outputFrames = output.remaining() / channels
        val start = input.position()
        if (inputFrames == 0) {
            while (output.hasRemaining()) output.put(0)
            return
        }
        for (frame in 0 until outputFrames) {
            val source = (frame.toLong() * inputFrames / outputFrames).toInt()
            for (channel in 0 until channels) output.put(input.get(start + source * channels + channel))
        }
        input.position(start + inputFrames * channels)
    }
}
