/*
 * Pairs the trim bar from the layout with an ExoPlayer that plays a clipped media item. setUri
 * sets the track and the first window. Releasing a thumb rebuilds the clipped item for the new
 * window and rewinds to its start. setDefaultTrimDuration must come before setUri to cap that
 * first window. The pause and destroy callbacks run only once the view is added as an observer of
 * a lifecycle.
 */
package io.invideo.muses.androidInvideo.feature.music.ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import io.invideo.muses.androidInVideo.mediatrim.trim.Seek
import io.invideo.muses.androidInVideo.mediatrim.util.TrimMediaListener
import io.invideo.muses.androidInvideo.feature.music.databinding.CustomTrimFrameLayoutBinding
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Preview of the chosen music with a trim bar: the player plays only the part between the trim
 * thumbs. The window starts at the track's start and is at most the default trim duration long
 * (the time left on the timeline); currentStartTime and playDuration, in milliseconds, are what
 * gets added. Follows its owner's lifecycle: pauses on pause, releases the player on destroy.
 */
class MusicTrimFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    private val binding = CustomTrimFrameLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Built on first access, which may be a lifecycle callback.
     */
    val player: ExoPlayer by lazy { ExoPlayer.Builder(context).build() }

    private var uri: Uri? = null
    private var selectedId: String? = null
    /**
     * INFINITE means no cap: minOf with a track length returns the track length.
     */
    private var defaultTrimDuration: Duration = Duration.INFINITE

    var currentStartTime: Long = 0L
        private set

    var playDuration: Long = 0L
        private set

    private val trimMediaListener = object : TrimMediaListener {
        // Moves during a drag are ignored; the player follows only when the thumb is released.
        override fun onTrim(seek: Seek) = Unit

        override fun onTrimStarted() {
            player.pause()
        }

        override fun onTrimEnded(isLeftThumb: Boolean, leftEnd: Duration, rightEnd: Duration) {
            setWindow(leftEnd, rightEnd)
            // Positions of a clipped item count from its start, so 0 is the left thumb.
            player.seekTo(0)
        }
    }

    /**
     * durationInSeconds is the longest the added music may be; Float.MAX_VALUE means no limit.
     */
    fun setDefaultTrimDuration(durationInSeconds: Float) {
        // Zero, negative values and Float.MAX_VALUE all mean no cap; 15.5 becomes 15.5 seconds.
        defaultTrimDuration = if (durationInSeconds >= Float.MAX_VALUE || durationInSeconds <= 0f) {
            Duration.INFINITE
        } else {
            durationInSeconds.toDouble().toDuration(DurationUnit.SECONDS)
        }
    }

    fun setUri(uri: Uri, id: String, duration: Duration) {
        this.uri = uri
        selectedId = id
        // A 90 s track with a 30 s cap gives an end of 30 s, so currentStartTime is 0 and
        // playDuration is 30000.
        val end = minOf(duration, defaultTrimDuration)
        binding.trimSeekBarView.setDuration(duration, trimMediaListener).setThumbs(Seek(duration, Duration.ZERO, end))
        setWindow(Duration.ZERO, end)
    }

    fun setSelectedId(selectedId: String?) {
        this.selectedId = selectedId
    }

    fun setPlayStateListener(listener: PlayStateListener) {
        // Each call adds another player listener, and earlier ones keep receiving events.
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) listener.onPlay() else listener.onPause()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Idle and ended states are not reported.
                when (playbackState) {
                    Player.STATE_BUFFERING -> listener.onBuffering()
                    Player.STATE_READY -> listener.onReady()
                    else -> Unit
                }
            }
        })
    }

    private fun setWindow(start: Duration, end: Duration) {
        currentStartTime = start.inWholeMilliseconds
        playDuration = (end - start).inWholeMilliseconds
        // The start and length are kept even before a uri is set; until then the player is left
        // untouched.
        val source = uri ?: return
        val clipping = MediaItem.ClippingConfiguration.Builder()
            .setStartPositionMs(currentStartTime)
            .setEndPositionMs(end.inWholeMilliseconds)
            .build()
        // The media item is replaced and prepared again so that the new clipping takes effect.
        player.setMediaItem(MediaItem.Builder().setUri(source).setClippingConfiguration(clipping).build())
        player.prepare()
    }

    override fun onPause(owner: LifecycleOwner) {
        player.pause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        player.release()
    }
}
