/*
 * Plays the video at the address in the "videoUrl" argument in an ExoPlayer attached to the
 * layout's player view, and the back icon navigates back. The player is built and released at
 * lifecycle points chosen by API level: from API 24 it lives from onStart to onStop, below that
 * from onResume to onPause. Before releasing, releasePlayer copies the window, position and
 * play-when-ready flag into fields, so the next initializePlayer resumes from the same spot.
 */
package io.invideo.muses.androidInvideo.feature.subscription.ui.video

import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer

import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.feature.subscription.R
import io.invideo.muses.androidInvideo.feature.subscription.databinding.FragmentVideoBinding
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator

class VideoFragment : Fragment(R.layout.fragment_video), IFragment {

    /**
     * Null while no player is held; onResume checks this to decide whether to build one.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Playback state kept across release and re-creation; the defaults start at the first window,
     * position 0, playing as soon as ready.
     */
    private var playWhenReady = true
    private var currentWindow = 0
    private var playbackPosition = 0L
    private val navigator = Navigator()
    private val binding by viewBinding(FragmentVideoBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the navigator to this fragment before the click listener that uses it is
        // installed.
        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        binding.iconBack.setOnClickListener {
            navigator.navigate(NavigateTo.Back)
        }
    }

    private fun initializePlayer() {
        val player = SimpleExoPlayer.Builder(requireContext()).build()
        this.player = player
        binding.playerView.player = player
        // Without the argument the player is still created and attached, but it gets no media and
        // is never prepared.
        requireArguments().getString(VIDEO_URL)?.let {
            val mediaItem = MediaItem.fromUri(it)
            player.setMediaItem(mediaItem)
            player.playWhenReady = playWhenReady
            // Seeking before prepare makes loading start at the saved spot, e.g. window 0 at 12000
            // ms after returning from the background.
            player.seekTo(currentWindow, playbackPosition)
            player.prepare()
        }
    }

    override fun onStart() {
        super.onStart()
        // From API 24 a visible window can be paused, so the player is tied to onStart/onStop and
        // keeps playing while visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initializePlayer()
            binding.playerView.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        // Below API 24 the player is always built here; on later versions only when none exists
        // yet.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || player == null) {
            initializePlayer()
            binding.playerView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            binding.playerView.onPause()
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.playerView.onPause()
            releasePlayer()
        }
    }

    private fun releasePlayer() {
        // Inside run the receiver is the player, so the fragment's own flag needs the qualified
        // this@VideoFragment.
        player?.run {
            playbackPosition = this.currentPosition
            currentWindow = this.currentWindowIndex
            this@VideoFragment.playWhenReady = this.playWhenReady
            release()
        }
        player = null
    }

    companion object {
        private const val VIDEO_URL = "videoUrl"
    }
}
