/*
 * Serves the transcoder's DataSource calls from a byte position past the WAV header: readTrack
 * copies whole frames from there into the chunk and advances it, readUs and seekTo convert between
 * that position and microseconds, and isDrained compares it with the file's current length. The
 * format comes from the header in initialize, which getTrackFormat triggers on first use.
 */
package io.invideo.shared.libs.media.avcore

import android.media.MediaFormat
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.source.DataSource
import java.io.File
import java.io.RandomAccessFile

/**
 * Reads the 16-bit PCM of a WAV file that may still be growing (a voice-over being recorded). It is
 * drained whenever it has read everything written so far; [ignoringEOS] keeps it going until the
 * recording ends.
 */
class RawAudioDataSource(private val path: String) : DataSource {
    private var file: RandomAccessFile? = null
    private lateinit var format: MediaFormat
    /**
     * Nonzero before initialize so bytesPerSecond is never zero.
     */
    private var channels = 1
    private var sampleRate = 1
    /**
     * Starts right after the header, so the first read returns the first sample.
     */
    private var position = Pcm2Wav.HEADER_SIZE.toLong()

    override val isInitialized get() = file != null

    override fun initialize() {
        val (channelCount, rate) = Pcm2Wav.readFormat(File(path))
        channels = channelCount
        sampleRate = rate
        format = MediaFormat.createAudioFormat("audio/raw", rate, channelCount)
        file = RandomAccessFile(path, "r")
    }

    override fun deinitialize() {
        file?.close()
        file = null
    }

    /**
     * Assumes 16-bit samples: mono at 44100 Hz gives 88200 bytes per second.
     */
    private val bytesPerSecond get() = 2L * channels * sampleRate

    /**
     * Measured from the file's current length, so it grows while the recording continues.
     */
    override val durationUs get() = (File(path).length() - Pcm2Wav.HEADER_SIZE) * 1_000_000 / bytesPerSecond

    override fun getTrackFormat(type: TrackType): MediaFormat? {
        if (!isInitialized) initialize()
        return if (type == TrackType.AUDIO) format else null
    }

    override fun selectTrack(type: TrackType) = Unit

    override fun seekTo(desiredPositionUs: Long): Long {
        // Rounded down to a whole frame: stereo at 44100 Hz and 30 µs gives 5 bytes, which becomes
        // 4.
        position = Pcm2Wav.HEADER_SIZE + desiredPositionUs * bytesPerSecond / 1_000_000 / (2 * channels) * (2 * channels)
        // Reports the requested time back even though the position was rounded down.
        return desiredPositionUs
    }

    override fun canReadTrack(type: TrackType) = type == TrackType.AUDIO && !isDrained

    override fun readTrack(chunk: DataSource.Chunk) {
        val raf = file!!
        val frameBytes = 2 * channels
        // Whole frames the file holds past position right now; a frame still being written is left
        // for a later read.
        val available = ((raf.length() - position) / frameBytes * frameBytes).toInt()
        // Also capped to the whole frames that fit in the chunk's remaining space.
        val size = minOf(available, chunk.buffer.remaining() / frameBytes * frameBytes)
        val bytes = ByteArray(size)
        raf.seek(position)
        raf.readFully(bytes)
        val start = chunk.buffer.position()
        chunk.buffer.put(bytes)
        // Position is reset and the limit set so the consumer sees exactly the bytes just put.
        chunk.buffer.position(start)
        chunk.buffer.limit(start + size)
        // Stamped with the time of the chunk's first byte, before position moves on below.
        chunk.timeUs = readUs
        chunk.keyframe = true
        position += size
    }

    override val readUs get() = (position - Pcm2Wav.HEADER_SIZE) * 1_000_000 / bytesPerSecond

    /**
     * Drained once less than one frame remains, which for a growing file happens whenever reading
     * catches up.
     */
    override val isDrained get() = file!!.length() - position < 2 * channels

    override fun releaseTrack(type: TrackType) = Unit
}

/** [source], which reports itself drained only once [isEnded] is true as well. */
fun ignoringEOS(source: DataSource, isEnded: () -> Boolean): DataSource = object : DataSource by source {
    // Checks isEnded first; every other call goes to source unchanged.
    override val isDrained get() = isEnded() && source.isDrained
}
