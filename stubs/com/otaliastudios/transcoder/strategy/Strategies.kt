// Stand-in for the otaliastudios Transcoder fork (not served): output format strategies: the output keeps the
// source's size, rate and channels in the encoder's format.
package com.otaliastudios.transcoder.strategy

import android.media.MediaFormat

interface TrackStrategy {
    fun createOutputFormat(inputFormat: MediaFormat): MediaFormat
}

/**
 * The bit rate is copied from the input or left unset; Transcoder's default strategies estimate
 * one when the builder sets none.
 */
private fun MediaFormat.copyKeys(target: MediaFormat, vararg keys: String) = keys.forEach { key ->
    if (containsKey(key)) target.setInteger(key, getInteger(key))
}

class DefaultAudioStrategy private constructor() : TrackStrategy {
    override fun createOutputFormat(inputFormat: MediaFormat) = MediaFormat().also {
        it.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
        inputFormat.copyKeys(it, MediaFormat.KEY_SAMPLE_RATE, MediaFormat.KEY_CHANNEL_COUNT, MediaFormat.KEY_BIT_RATE)
    }

    class Builder {
        fun build() = DefaultAudioStrategy()
    }

    companion object {
        fun builder() = Builder()
    }
}

class DefaultVideoStrategy private constructor() : TrackStrategy {
    override fun createOutputFormat(inputFormat: MediaFormat) = MediaFormat().also {
        it.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
        inputFormat.copyKeys(it, MediaFormat.KEY_WIDTH, MediaFormat.KEY_HEIGHT, MediaFormat.KEY_FRAME_RATE, MediaFormat.KEY_BIT_RATE)
    }

    class Builder {
        fun build() = DefaultVideoStrategy()
    }
}
