/*
 * Wraps an ExoPlayer as a KorviVideo, built with decoder fallback, extension renderers and a short
 * buffer window. Player calls run on the main thread, either launched on mainScope or run through
 * withContext(Dispatchers.Main). prepare does its work once per media item, and setMedia clears
 * the flag so the next prepare runs again. Seeks are serialized through currentSeek and
 * pendingSeek, and the listener added in prepare issues the latest queued target once the player
 * reports ready. close releases the player and cancels mainScope, after which the launching
 * setters do nothing.
 */
package io.invideo.shared.libs.media.avcore

import android.content.Context
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.hr.HRTimeSpan
import com.soywiz.klock.hr.hr
import com.soywiz.klock.timesPerSecond
import com.soywiz.korvi.KorviVideo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AndroidKorviBaseExoPlayer constructor(context: Context) : KorviVideo() {
    private var isPrepared = false
    private val renderersFactory: DefaultRenderersFactory =
        DefaultRenderersFactory(context).setEnableDecoderFallback(true)
            .setExtensionRendererMode(EXTENSION_RENDERER_MODE_ON)

    /**
     * Keeps between 100 and 500 ms buffered and needs 100 ms before starting or resuming. The time
     * limits take priority over the byte target.
     */
    private val defaultLoadControl: DefaultLoadControl =
        DefaultLoadControl.Builder().setBufferDurationsMs(
            MIN_BUFFER_MS,
            MAX_BUFFER_MS,
            BUFFER_PLAYBACK_START_MS,
            BUFFER_PLAYBACK_START_MS
        )
            .setTargetBufferBytes(TARGET_BUFFER_BYTES)
            .setPrioritizeTimeOverSizeThresholds(true).build()

    val player: ExoPlayer = ExoPlayer.Builder(context).setRenderersFactory(renderersFactory)
        .setLoadControl(defaultLoadControl).build()

    fun getCurrentMediaCount(): Int {
        return player.mediaItemCount
    }

    /**
     * Only seek sets this, so elapsedTimeHr reports the last seek target, not the player's live
     * position.
     */
    var lastTimeSpan: HRTimeSpan = HRTimeSpan.ZERO

    fun setVolume(volume: Float) {
        mainScope.launch {
            player.volume = volume
        }
    }

    /**
     * The argument becomes the playback speed, so 2f plays twice as fast.
     */
    fun setSpeed(volume: Float) {
        mainScope.launch {
            player.playbackParameters = PlaybackParameters(volume)
        }
    }

    val mainScope = CoroutineScope(Dispatchers.Main + Job())
    fun setMedia(mediaItem: MediaItem) {
        isPrepared = false
        mainScope.launch {
            player.setMediaItem(mediaItem)
        }
    }

    /**
     * This method needs to be called (eventually) to start playback, otherwise nothing will work.
     */
    override fun prepare() {
        if (isPrepared) {
            return
        }
        isPrepared = true

        mainScope.launch {
            player.prepare()
            val mPlayerListener = object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    super.onPlaybackStateChanged(state)
                    when (state) {
                        Player.STATE_READY -> {
                            // A queued target that differs from the one just reached is issued
                            // now. currentSeek is cleared first so that seek starts the target
                            // rather than queueing it again. The check repeats inside the launch
                            // because pendingSeek may change before that block runs.
                            if (pendingSeek != currentSeek && pendingSeek != -1L) {
                                mainScope.launch {
                                    if (pendingSeek != currentSeek && pendingSeek != -1L) {
                                        currentSeek = -1L
                                        seek(HRTimeSpan.fromMilliseconds(pendingSeek))
                                    } else {
                                        currentSeek = -1L
                                    }
                                }
                            } else {
                                currentSeek = -1L
                            }
                        }

                        // When playback ends, the player rewinds to 0 and pauses instead of
                        // staying ended.
                        Player.STATE_ENDED -> {
                            mainScope.launch {
                                seek(HRTimeSpan.fromMilliseconds(0))
                                pause()
                            }
                        }
                    }
                }
            }

            player.addListener(mPlayerListener)

        }
    }

    override val running: Boolean
        get() = player.isPlaying
    override val elapsedTimeHr: HRTimeSpan
        get() = lastTimeSpan

    override suspend fun getDuration(): HRTimeSpan? {
        // ExoPlayer reports a negative duration while it is unknown, and that maps to null.
        return if (player.duration < 0) null else (TimeSpan.fromMilliseconds(player.duration)).hr
    }

    private val frameRate = 25.timesPerSecond

    override suspend fun getTotalFrames(): Long? {
        // Assumes a fixed 25 fps, so a 10 s duration gives 10 s / 40 ms = 250 frames.
        return getDuration()?.let { it / frameRate.timeSpan.hr }?.toLong()
    }

    override suspend fun play() {
        withContext(Dispatchers.Main) {
            player.play()
            println("Duration:${getDuration()?.secondsInt}")
        }
    }

    override suspend fun pause() {
        withContext(Dispatchers.Main) {
            player.pause()
            println("Duration:${getDuration()?.secondsInt}")
        }
    }

    // Target of the seek in progress and of a queued one; -1 means none
    internal var currentSeek = -1L
    internal var pendingSeek = -1L

    override suspend fun seek(timeSpan: HRTimeSpan) {
        // Negative targets clamp to 0, so -500 ms seeks to 0.
        var seekToTime = timeSpan.millisecondsInt.coerceAtLeast(0).toLong()
        lastTimeSpan = HRTimeSpan.fromMilliseconds(seekToTime.toInt())
        withContext(Dispatchers.Main) {
            // Only one seekTo is outstanding at a time. Later requests just replace pendingSeek,
            // so rapid scrubbing skips intermediate targets.
            if (currentSeek == -1L) {
                currentSeek = seekToTime
                pendingSeek = -1L // Clear any pending seek
                player.seekTo(currentSeek)
            } else {
                pendingSeek = seekToTime // Queue the pending seek
            }
        }
    }

    override suspend fun stop() {
        close()
    }

    fun release() {
        mainScope.launch {
            close()
        }
    }

    override suspend fun close() {
        withContext(Dispatchers.Main) {
            // After mainScope is cancelled here, any block later launched on it from setVolume,
            // setSpeed, setMedia, prepare or release never runs.
            player.stop()
            player.setVideoSurface(null)
            player.release()
            mainScope.cancel()
        }
    }

    companion object {
        // Tuning values
        private const val BUFFER_PLAYBACK_START_MS = 100
        private const val MIN_BUFFER_MS = 100
        private const val MAX_BUFFER_MS = 500
        private const val TARGET_BUFFER_BYTES = 26214400
    }
}
