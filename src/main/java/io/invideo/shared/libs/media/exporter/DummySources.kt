/*
 * Placeholder DataSources for the transcoder: each reports a format for one track type and is
 * otherwise empty and already drained. The audio and video subclasses turn a MediaConfig into an
 * AAC or AVC format carrying the config's bitrate, and frame rate for video.
 */
package io.invideo.shared.libs.media.exporter

import android.media.MediaFormat
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.source.DataSource
import io.invideo.shared.libs.media.avcore.MediaConfig

/**
 * A source with no samples that only carries a track format, so the transcoder configures that
 * track from the given config.
 */
abstract class DummySource(private val type: TrackType) : DataSource {
    protected abstract val format: MediaFormat
    /**
     * Toggled by initialize and deinitialize.
     */
    override var isInitialized = false

    override fun initialize() {
        isInitialized = true
    }

    override fun deinitialize() {
        isInitialized = false
    }

    override val durationUs = 0L
    /**
     * Null for any other type, so the source appears to hold only its own track.
     */
    override fun getTrackFormat(type: TrackType): MediaFormat? = format.takeIf { type == this.type }
    override fun selectTrack(type: TrackType) = Unit
    /**
     * Always reports position 0, whatever is asked.
     */
    override fun seekTo(desiredPositionUs: Long) = 0L
    /**
     * Never readable, zero length and already drained, so no samples ever come from it.
     */
    override fun canReadTrack(type: TrackType) = false
    override fun readTrack(chunk: DataSource.Chunk) = Unit
    override val readUs = 0L
    override val isDrained = true
    override fun releaseTrack(type: TrackType) = Unit
}

class DummyAudioSource(config: MediaConfig.AudioConfig) : DummySource(TrackType.AUDIO) {
    /**
     * Built at construction from the config's sample rate, channel count and bitrate.
     */
    override val format: MediaFormat =
        MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.sampleRate, config.numChannels).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate)
        }
}

class DummyVideoSource(config: MediaConfig.VideoConfig) : DummySource(TrackType.VIDEO) {
    /**
     * Width, height, bitrate and fps are copied; rotation, profile and level are not set.
     */
    override val format: MediaFormat =
        MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.width, config.height).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate)
            setInteger(MediaFormat.KEY_FRAME_RATE, config.fps)
        }
}
