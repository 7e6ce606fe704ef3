// Stand-in for the otaliastudios Transcoder fork (not served): media data sources.
package com.otaliastudios.transcoder.source

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import com.otaliastudios.transcoder.common.TrackType
import java.nio.ByteBuffer

interface DataSource {
    val isInitialized: Boolean
    fun initialize()
    fun deinitialize()
    val durationUs: Long
    fun getTrackFormat(type: TrackType): MediaFormat?
    fun selectTrack(type: TrackType)
    fun seekTo(desiredPositionUs: Long): Long
    fun canReadTrack(type: TrackType): Boolean
    fun readTrack(chunk: Chunk)
    val readUs: Long
    val isDrained: Boolean
    fun releaseTrack(type: TrackType)

    class Chunk {
        lateinit var buffer: ByteBuffer
        var keyframe = false
        var timeUs = 0L
        var render = true
    }
}

/** Reads the tracks of [uri] through the device's MediaExtractor. */
class UriDataSource(val context: Context, val uri: Uri) : DataSource {
    private var extractor: MediaExtractor? = null
    private val tracks = mutableMapOf<TrackType, Int>()
    private val selected = mutableSetOf<TrackType>()
    private var lastTimeUs = 0L
    private var endOfStream = false
    override val isInitialized get() = extractor != null

    override fun initialize() {
        val mediaExtractor = MediaExtractor()
        mediaExtractor.setDataSource(context, uri, null)
        for (index in 0 until mediaExtractor.trackCount) {
            val mime = mediaExtractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME) ?: continue
            val type = if (mime.startsWith("audio/")) TrackType.AUDIO else if (mime.startsWith("video/")) TrackType.VIDEO else continue
            tracks.putIfAbsent(type, index)
        }
        extractor = mediaExtractor
    }

    override fun deinitialize() {
        extractor?.release()
        extractor = null
        tracks.clear()
        selected.clear()
    }

    override val durationUs: Long
        get() = tracks.values.maxOfOrNull { index ->
            extractor!!.getTrackFormat(index).takeIf { it.containsKey(MediaFormat.KEY_DURATION) }
                ?.getLong(MediaFormat.KEY_DURATION) ?: 0L
        } ?: 0L

    override fun getTrackFormat(type: TrackType): MediaFormat? = tracks[type]?.let { extractor!!.getTrackFormat(it) }

    override fun selectTrack(type: TrackType) {
        tracks[type]?.let {
            extractor!!.selectTrack(it)
            selected.add(type)
        }
    }

    override fun seekTo(desiredPositionUs: Long): Long {
        extractor!!.seekTo(desiredPositionUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        // Reports the requested time, though MediaExtractor's SEEK_TO_CLOSEST_SYNC can land on a
        // sync sample at another time.
        lastTimeUs = desiredPositionUs
        endOfStream = false
        return desiredPositionUs
    }

    override fun canReadTrack(type: TrackType): Boolean {
        val index = extractor!!.sampleTrackIndex
        return index >= 0 && tracks[type] == index
    }

    override fun readTrack(chunk: DataSource.Chunk) {
        val mediaExtractor = extractor!!
        val start = chunk.buffer.position()
        val size = mediaExtractor.readSampleData(chunk.buffer, start)
        chunk.buffer.position(start)
        chunk.buffer.limit(start + size.coerceAtLeast(0))
        chunk.timeUs = mediaExtractor.sampleTime
        chunk.keyframe = mediaExtractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0
        chunk.render = true
        lastTimeUs = chunk.timeUs
        // Past the last sample the extractor reads -1 and cannot advance.
        if (size < 0 || !mediaExtractor.advance()) endOfStream = true
    }

    override val readUs get() = lastTimeUs
    override val isDrained get() = endOfStream || extractor!!.sampleTrackIndex < 0

    override fun releaseTrack(type: TrackType) {
        tracks[type]?.let { extractor?.unselectTrack(it) }
        selected.remove(type)
    }
}

/** Passes every call to [source]. */
open class DataSourceWrapper(protected val source: DataSource) : DataSource by source

/** The part of [source] from [startUs] to [endUs]; times start at 0. */
class ClipDataSource(source: DataSource, private val startUs: Long, private val endUs: Long) : DataSourceWrapper(source) {
    private var ended = false

    override val durationUs get() = endUs - startUs

    override fun selectTrack(type: TrackType) {
        source.selectTrack(type)
        source.seekTo(startUs)
    }

    override fun seekTo(desiredPositionUs: Long): Long {
        ended = false
        return source.seekTo(startUs + desiredPositionUs) - startUs
    }

    override fun readTrack(chunk: DataSource.Chunk) {
        source.readTrack(chunk)
        if (chunk.timeUs >= endUs) ended = true
        chunk.timeUs -= startUs
    }

    override val readUs get() = source.readUs - startUs
    override val isDrained get() = ended || source.isDrained
}

/** Silence of [durationUs]: 16-bit stereo PCM at 44100 Hz. */
class BlankAudioDataSource(override val durationUs: Long) : DataSource {
    private val format = MediaFormat.createAudioFormat("audio/raw", SAMPLE_RATE, CHANNELS)
    private var positionUs = 0L
    override var isInitialized = false
        private set

    override fun initialize() {
        isInitialized = true
    }

    override fun deinitialize() {
        isInitialized = false
    }

    override fun getTrackFormat(type: TrackType): MediaFormat? = if (type == TrackType.AUDIO) format else null
    override fun selectTrack(type: TrackType) = Unit

    override fun seekTo(desiredPositionUs: Long): Long {
        positionUs = desiredPositionUs
        return positionUs
    }

    override fun canReadTrack(type: TrackType) = type == TrackType.AUDIO

    override fun readTrack(chunk: DataSource.Chunk) {
        val bytes = minOf(chunk.buffer.remaining(), CHUNK_BYTES)
        val start = chunk.buffer.position()
        repeat(bytes) { chunk.buffer.put(0) }
        chunk.buffer.position(start)
        chunk.buffer.limit(start + bytes)
        chunk.timeUs = positionUs
        chunk.keyframe = true
        positionUs += bytes / (2L * CHANNELS) * 1_000_000L / SAMPLE_RATE
    }

    override val readUs get() = positionUs
    override val isDrained get() = positionUs >= durationUs
    override fun releaseTrack(type: TrackType) = Unit

    private companion object {
        const val SAMPLE_RATE = 44100
        const val CHANNELS = 2
        const val CHUNK_BYTES = 8192
    }
}
