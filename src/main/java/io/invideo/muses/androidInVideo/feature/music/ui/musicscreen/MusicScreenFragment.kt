/*
 * A bottom-sheet dialog that lets the user pick a music track from one of two tabs, preview and
 * trim it in the trim frame's player, and hand the trimmed clip back as a fragment result. The
 * child list fragments drive it through the IMusicPlayable methods. The fragment reports player
 * state back to them as childFragmentManager results under "playOrPauseRequest" and
 * "loadingRequest". The trim frame's ExoPlayer is the shared playback state, and its
 * PlayStateListener callbacks keep the icon, the progress bar and the preview panel in step.
 * setPreviewAttrs must run before the add button or a waveform load, because both read
 * selectedMusicAttrs.
 */
package io.invideo.muses.androidInvideo.feature.music.ui.musicscreen

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout

import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.core.ui.linearprogressview.LinearProgressView
import io.invideo.muses.androidInvideo.core.ui.waveformview.WaveFormView
import io.invideo.muses.androidInvideo.feature.music.R
import io.invideo.muses.androidInvideo.feature.music.databinding.FragmentMusicScreenBinding
import io.invideo.muses.androidInvideo.feature.music.ui.IMusicPlayable
import io.invideo.muses.androidInvideo.feature.music.ui.PlayStateListener
import io.invideo.muses.androidInvideo.feature.music.ui.PreviewAttrs
import io.invideo.muses.androidInvideo.feature.music.util.formatDuration
import io.invideo.muses.androidInvideo.navigation.NavigateTo
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.media.thumbnailer.AudioData
import io.invideo.shared.libs.media.thumbnailer.AudioThumbnailer
import io.invideo.shared.libs.timelineinteraction.data.AudioMediaAnalytics
import io.invideo.shared.libs.timelineinteraction.data.Media

import kotlin.random.Random
import kotlin.time.Duration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class MusicScreenFragment : BottomSheetDialogFragment(), IFragment,
    IMusicPlayable {

    private val navigator = Navigator()

    /**
     * Id of the track being previewed; new tab fragments receive it so they can mark the
     * selection, and hidePreview clears it when that track is deleted.
     */
    private var selectedId: String? = null

    /**
     * Read through binding on every access, so it is only usable after onCreateView has set
     * binding.
     */
    private val player: ExoPlayer
        get() = binding.bottomPlay.trimFrame.player

    private lateinit var binding: FragmentMusicScreenBinding

    private lateinit var waveView: WaveFormView
    private lateinit var thumbnailer: AudioThumbnailer
    private var frameSize: Int = 0
    /**
     * The waveform load in progress, kept so loadWaveform can cancel it before starting another.
     */
    private var waveformJob: Job? = null
    /**
     * Set only by setPreviewAttrs; tapping add or loading a waveform before any preview throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var selectedMusicAttrs: PreviewAttrs
    /**
     * True while waveView shows random placeholder samples. A local file gets a real waveform only
     * while this is true, and a finished load clears it until setDefaultWaveform sets it again.
     */
    private var hasDefaultWaveform = true

    /**
     * Built on each add click; for remote tracks statusCallback sends a copy carrying the
     * downloaded path.
     */
    private lateinit var selectedMedia: Media.AudioMedia
    /**
     * Comes from the "resultKey" argument. When null, results go to "timelineActionRequestKey",
     * and "replaceMediaRequest" also relabels the add button.
     */
    private var fragmentResultKey: String? = null

    override fun getTheme(): Int =
        io.invideo.muses.androidInvideo.core.ui.R.style.Widget_InVideoAppTheme_RoundBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentMusicScreenBinding.inflate(inflater, container, false)
        // The trim frame observes the fragment's lifecycle, not the view lifecycle.
        lifecycle.addObserver(binding.bottomPlay.trimFrame)
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        (dialog as BottomSheetDialog).behavior.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerNavigator()
        setupView()
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        // requireArguments throws when the fragment has no arguments; a missing trim duration
        // falls back to Float.MAX_VALUE.
        fragmentResultKey = requireArguments().getString("resultKey")
        binding.bottomPlay.trimFrame.setDefaultTrimDuration(
            arguments?.getFloat(
                "defaultTrimDuration",
                Float.MAX_VALUE
            ) ?: Float.MAX_VALUE
        )
        binding.bottomPlay.addButton.text = getString(
            if (fragmentResultKey == "replaceMediaRequest") io.invideo.muses.androidInvideo.core.ui.R.string.replace
            else R.string.add_button_text
        )

        // If tab 0 is already selected, select() below only reaches onTabReselected, which does
        // nothing, so this commit supplies the first list.
        childFragmentManager.beginTransaction()
            .replace(R.id.music_fragment_container, MusicListFragment()).commit()

        binding.invideoFilesTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Passes the current selection and play state so the replacement list can show the
                // right item as playing.
                val bundle = bundleOf(
                    "selectedIdBundle" to selectedId,
                    "selectedStateBundle" to player.isPlaying
                )
                // Tabs are matched by their text; any tab whose text differs from the inVideo tab
                // string gets LocalFilesFragment.
                when (tab.text) {
                    getString(R.string.inVideo_tab) -> {
                        val fragment = MusicListFragment().apply {
                            arguments = bundle
                        }
                        childFragmentManager.beginTransaction()
                            .replace(R.id.music_fragment_container, fragment).commit()
                    }

                    else -> {
                        val fragment = LocalFilesFragment().apply {
                            arguments = bundle
                        }
                        childFragmentManager.beginTransaction()
                            .replace(R.id.music_fragment_container, fragment).commit()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        val tabLayout = binding.invideoFilesTabLayout.getTabAt(0)
        tabLayout?.select()

        setPlayButtonClick()
        setAddButtonClick()
        setPlayStateListener()

        frameSize = resources.getDimensionPixelSize(R.dimen.waveform_frame_size)

        // The cast throws if the view with this id inside the trim frame is not a WaveFormView.
        waveView = binding.bottomPlay.trimFrame.findViewById<View>(R.id.waveform_moving_seeker) as WaveFormView
    }

    private fun setPlayStateListener() {
        binding.bottomPlay.trimFrame.setPlayStateListener(object : PlayStateListener {
            override fun onPlay() {
                onPlayerPlay()
            }

            override fun onPause() {
                onPlayerPause()
            }

            override fun onBuffering() {
                onPlayerLoading(true)
                binding.bottomPlay.previewProgress.visibility = View.VISIBLE
            }

            // showPreview returns early once the panel is visible, so the slide-up runs only on
            // the first ready state.
            override fun onReady() {
                onPlayerLoading(false)
                showPreview()
                binding.bottomPlay.previewProgress.visibility = View.GONE
            }
        })
    }

    private fun setAddButtonClick() {
        binding.bottomPlay.addButton.setOnClickListener {
            // Pausing first stops playback from continuing under the download screen or after
            // navigation.
            player.pause()
            // The start time and duration are the trim frame's current trim window, not the whole
            // track.
            selectedMedia = Media.AudioMedia(
                path = selectedMusicAttrs.path,
                durationInMs = selectedMusicAttrs.duration.inWholeMilliseconds,
                playStartTime = binding.bottomPlay.trimFrame.currentStartTime,
                playDuration = binding.bottomPlay.trimFrame.playDuration,
                name = selectedMusicAttrs.title,
                isPro = selectedMusicAttrs.isPro
            )
            // Remote tracks are downloaded first; the result is then sent from statusCallback
            if (!selectedMusicAttrs.isLocal) {
                showDownloadProgress()
                startDownload(selectedMusicAttrs.path)
            } else {
                // In this branch isLocal is true, so the tab field is always the files tab string.
                val analytics = AudioMediaAnalytics(
                    selectedMusicAttrs.category ?: "",
                    selectedMusicAttrs.library ?: "",
                    getString(if (selectedMusicAttrs.isLocal) R.string.files_tab else R.string.inVideo_tab)
                )
                setFragmentResult(
                    fragmentResultKey ?: "timelineActionRequestKey",
                    bundleOf(
                        "timelineActionPropertyKey" to "musicRequest",
                        "musicData" to Json.encodeToString(Media.serializer(), selectedMedia),
                        "musicAnalyticsMetaData" to Json.encodeToString(
                            AudioMediaAnalytics.serializer(), analytics
                        )
                    )

                )
                // Closes the sheet only after the result is set.
                navigator.navigate(NavigateTo.Back)
            }
        }
    }

    private fun setPlayButtonClick() {
        binding.bottomPlay.audioPauseButton.setOnClickListener {
            // Only READY and ENDED respond; taps while buffering or idle are ignored. In READY the
            // fragment flips playWhenReady and updates the icon itself, while a restart from ENDED
            // leaves that to the listener.
            if (player.playbackState == Player.STATE_READY) {
                player.playWhenReady = !player.playWhenReady
                if (player.playWhenReady) {
                    player.play()
                    onPlayerPlay()
                } else {
                    player.pause()
                    onPlayerPause()
                }
            } else if (player.playbackState == Player.STATE_ENDED) {
                player.seekTo(0)
                player.play()
            }
        }
    }

    /**
     * Called by the child lists. Unlike the button handler it only flips playWhenReady and never
     * touches the icon directly.
     */
    override fun togglePlay() {
        if (player.playbackState == Player.STATE_ENDED) {
            player.seekTo(0)
            player.play()
        } else {
            player.playWhenReady = !player.playWhenReady
        }
    }

    override fun setPreviewAttrs(attrs: PreviewAttrs) {
        selectedMusicAttrs = attrs
        binding.bottomPlay.run {
            // The played time restarts at zero for every newly previewed track.
            playedAudioDuration.text = Duration.ZERO.formatDuration()
            totalAudioDuration.text = attrs.duration.formatDuration()
            playTitleText.text = attrs.title
            playSubtitleText.text = attrs.subtitle
            // Selecting the text views lets marquee-ellipsized titles scroll.
            playTitleText.isSelected = true
            playSubtitleText.isSelected = true
            trimFrame.setUri(Uri.parse(attrs.path), attrs.id, attrs.duration)

            // For example, once a local track has loaded its waveform, the next local track keeps
            // that waveform until setDefaultWaveform resets the flag.
            if (attrs.isLocal && hasDefaultWaveform) {
                loadWaveform(attrs.path)
            }
        }
    }

    override fun setDefaultWaveform() {
        hasDefaultWaveform = true
        // 1000 random bytes act as placeholder samples; setting the flag lets the next local
        // preview replace them.
        setWaveform(Random.nextBytes(1000))
    }


    override fun setWaveform(byteArray: ByteArray) {
        waveView.samples = byteArray
    }

    private fun showPreview() {
        val previewModal = binding.bottomPlay.previewModal
        // Guards against replaying the slide-up each time the player becomes ready.
        if (previewModal.visibility == View.VISIBLE) {
            return
        }

        val slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up_play_view)

        slideUp.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                previewModal.visibility = View.VISIBLE
            }

            // Reconnecting the list container's bottom to the top of the play panel keeps the list
            // from sitting under the panel once it is shown.
            override fun onAnimationEnd(animation: Animation) {
                val layout = binding.musicLayout
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.connect(
                    R.id.music_fragment_container,
                    ConstraintSet.BOTTOM,
                    R.id.bottom_play,
                    ConstraintSet.TOP
                )
                constraintSet.applyTo(layout)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        previewModal.startAnimation(slideUp)
    }

    /**
     * Acts only when the deleted id is the selected one: it hides the panel without animation,
     * empties the player and drops the selection.
     */
    override fun hidePreview(deletedId: String) {
        if (selectedId == deletedId) {
            val previewModal = binding.bottomPlay.previewModal
            previewModal.visibility = View.GONE
            player.clearMediaItems()
            selectedId = null
        }

    }

    override fun getSelectedId() = selectedId

    /**
     * The trim frame also receives the id, so both places hold the same selection.
     */
    override fun setSelectedId(selectedId: String?) {
        this.selectedId = selectedId
        binding.bottomPlay.trimFrame.setSelectedId(selectedId)
    }

    /**
     * Swaps the music layout for the progress view while a remote track downloads.
     */
    private fun showDownloadProgress() {
        binding.progressView.visibility = View.VISIBLE
        binding.musicLayout.visibility = View.GONE
    }

    private fun startDownload(path: String) {
        // The status callback is attached before the downloader is given the path, so the finish
        // notification has a receiver.
        binding.progressView.setDownloadStatus(statusCallback)
        binding.progressView.setResourceDownloader(path)
    }

    /**
     * Sends the same result as the local branch, but with the media path swapped for the
     * downloaded file. The tab field here is the inVideo tab, since only remote tracks reach this
     * callback.
     */
    private val statusCallback = object : LinearProgressView.DownloadStatus {
        override fun onDownloadFinished(downloadedPath: String) {
            val analytics = AudioMediaAnalytics(
                selectedMusicAttrs.category ?: "",
                selectedMusicAttrs.library ?: "",
                getString(if (selectedMusicAttrs.isLocal) R.string.files_tab else R.string.inVideo_tab)
            )
            setFragmentResult(
                fragmentResultKey ?: "timelineActionRequestKey",
                bundleOf(
                    "timelineActionPropertyKey" to "musicRequest",
                    "musicData" to Json.encodeToString(
                        Media.serializer(),
                        selectedMedia.copy(path = downloadedPath)
                    ),
                    "musicAnalyticsMetaData" to Json.encodeToString(
                        AudioMediaAnalytics.serializer(), analytics
                    )
                )
            )
            navigator.navigate(NavigateTo.Back)
        }
    }

    private fun onPlayerPlay() {
        binding.bottomPlay.audioPauseButton.setImageResource(R.drawable.ic_music_pause)
        // Child lists listen on this key to mirror the play state on their items.
        childFragmentManager.setFragmentResult(
            "playOrPauseRequest",
            bundleOf("playOrPauseBundle" to true)
        )
    }

    private fun onPlayerPause() {
        binding.bottomPlay.audioPauseButton.setImageResource(R.drawable.ic_music_play)
        childFragmentManager.setFragmentResult(
            "playOrPauseRequest",
            bundleOf("playOrPauseBundle" to false)
        )
    }

    private fun onPlayerLoading(isLoading: Boolean) {
        // Tells the child lists whether the player is buffering, so they can show loading on the
        // selected item.
        childFragmentManager.setFragmentResult(
            "loadingRequest",
            bundleOf("loadingBundle" to isLoading)
        )
    }

    /**
     * Cancels any earlier load, then launches a new one on the main dispatcher tied to the
     * fragment lifecycle; the function itself returns Unit.
     */
    private fun loadWaveform(path: String) = waveformJob?.cancel().also {
        waveformJob = lifecycleScope.launch(Dispatchers.Main) {
            val duration = selectedMusicAttrs.duration
            thumbnailer = AudioThumbnailer(
                context = requireContext(),
                audioData = AudioData(path, Duration.ZERO, duration)
            )
            thumbnailer.prepare(false)
            thumbnailer.start()
            // Requests samples across the whole track, from 0 to its duration in milliseconds.
            waveView.samples = (thumbnailer.getAudioData(
                0,
                duration.inWholeMilliseconds
            )
            )
            // The thumbnailer is disposed after the samples are read; the flag is cleared only
            // once a load has run to this point.
            thumbnailer.dispose()
            hasDefaultWaveform = false
        }
    }
}
