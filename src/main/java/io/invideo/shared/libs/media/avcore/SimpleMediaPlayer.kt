/*
 * Drives a transcoder pipeline by hand: prepare builds it once over the clip's trimmed range,
 * render pulls decoded frames until the last rendered time reaches the clock's time relative to
 * the clip start, and close releases the pipeline and the texture. Frames land in an external
 * texture that is wrapped as the published image.
 */
package io.invideo.shared.libs.media.avcore

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.codec.Decoder
import com.otaliastudios.transcoder.internal.codec.DecoderTimer
import com.otaliastudios.transcoder.internal.data.Reader
import com.otaliastudios.transcoder.internal.pipeline.Pipeline
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.plus
import com.otaliastudios.transcoder.source.ClipDataSource
import com.otaliastudios.transcoder.source.UriDataSource
import com.otaliastudios.transcoder.time.SpeedTimeInterpolator
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.hr.HRTimeSpan
import com.soywiz.korim.bitmap.slice
import com.soywiz.korvi.KorviVideo

/**
 * Frame-accurate player for export: decodes [playable]'s video track in step with [timeProvider]
 * (the export clock) rather than in real time, keeping the frames that fall on [frameRate].
 */
class SimpleMediaPlayer(
    private val context: Context,
    private val playable: Playable,
    private val frameRate: Double,
    private val timeProvider: TimeProvider,
) : KorviVideo() {
    private var pipeline: Pipeline? = null
    private var image: SurfaceNativeImage? = null
    private var startTimeUs = 0L
    /**
     * -1 until a frame is rendered; set by the Dropper callback, and elapsedTimeHr clamps it at 0.
     */
    private var lastRenderTimeUs = -1L
    /**
     * Set once the pipeline reports end of stream; render then stops decoding and only republishes
     * the last image.
     */
    private var ended = false

    /** The timeline time (µs) at which the clip starts. */
    fun setStartTime(startTimeUs: Long) {
        this.startTimeUs = startTimeUs
    }

    override val running: Boolean get() = pipeline != null && !ended
    override val elapsedTimeHr: HRTimeSpan get() = HRTimeSpan.fromMicroseconds(lastRenderTimeUs.coerceAtLeast(0).toDouble())

    override fun prepare() {
        // A second call keeps the existing pipeline.
        if (pipeline != null) return
        val start = playable.start.inWholeMicroseconds
        // Reads only from playable.start to start + playDuration, in microseconds.
        val source = ClipDataSource(
            UriDataSource(context, Uri.parse(playable.vfsFile.generateExoPlayerSource())),
            start,
            start + playable.playDuration.inWholeMicroseconds,
        )
        source.initialize()
        // With no video track no pipeline is built, so running stays false and render returns at
        // once.
        val format = source.getTrackFormat(TrackType.VIDEO) ?: return
        source.selectTrack(TrackType.VIDEO)
        // Needs a current GL context, since the texture is made with GLES calls.
        val info = SurfaceNativeImage.createSurfacePair()
        image = SurfaceNativeImage(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), info)
        pipeline = Pipeline.build("SimpleMediaPlayer") {
            // Decoded frames are timed by SpeedTimeInterpolator with playable.speed before
            // reaching Dropper, whose callback sets lastRenderTimeUs.
            Reader(source, TrackType.VIDEO) +
                Decoder(format, true) +
                DecoderTimer(TrackType.VIDEO, SpeedTimeInterpolator(playable.speed)) +
                Dropper(frameRate, info.surface) { lastRenderTimeUs = it }
        }
    }

    /** Decodes until the frame for the clock's current time is drawn, then publishes it. */
    override fun render() {
        val currentPipeline = pipeline ?: return
        // Clock milliseconds times 1000, minus the clip start: a clock at 5000 ms with a start of
        // 2,000,000 µs gives a target of 3,000,000 µs.
        val targetUs = timeProvider.now().unixMillisLong * 1000 - startTimeUs
        // Runs only while the last rendered frame is behind the target, so a call that is already
        // caught up just republishes.
        while (!ended && lastRenderTimeUs < targetUs) {
            when (currentPipeline.execute()) {
                is State.Eos -> ended = true
                is State.Ok -> continue
                // The source has nothing more yet, or the frame was dropped: go on next frame.
                else -> break
            }
        }
        // Publishes even when nothing new was decoded, stamped with the last rendered time.
        image?.let { onVideoFrame(Frame(it.slice(), elapsedTimeHr, HRTimeSpan.NIL)) }
    }

    override suspend fun close() {
        // Releases the pipeline before disposing the surface it renders into.
        pipeline?.release()
        pipeline = null
        image?.dispose()
        image = null
    }
}
