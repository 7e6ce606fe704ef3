/*
 * Builds a sample timeline into an undo-capable store, streams the store's state into a GL view,
 * and wires demo controls around it: an audio waveform strip with a zoom seek bar, an export
 * button, optional playback controls, and a button that opens a media property screen.
 * onViewCreated sets things up in a fixed order: it registers the navigator, sets up playback only
 * when shouldPlay is true, then starts observing the timeline, then sets up the filmstrip and
 * export. The store is created and initialised when the fragment is constructed, before any view
 * exists. Play or pause state lives in a tag on the play button, which both its click listener and
 * the playback seek bar read or reset.
 */
package io.invideo.muses.androidInVideo.feature.timeline

import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import co.touchlab.kermit.Logger
import co.touchlab.kermit.StaticConfig
import io.invideo.muses.androidInVideo.feature.timeline.databinding.TimelineFragmentBinding
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.shared.libs.editor.timeline.store.TimelineOperationConfig
import io.invideo.shared.libs.editor.timeline.store.TimelineOperationFactory
import io.invideo.shared.libs.editor.timeline.store.TimelineReducer
import io.invideo.shared.libs.editor.timeline.store.TimelineStore
import io.invideo.shared.libs.editor.timeline.store.undoredo.UndoRedo
import io.invideo.shared.libs.graphics.korgewrapper.KorAndroidView
import io.invideo.shared.libs.graphics.renderer.IVModule
import io.invideo.shared.libs.graphics.renderer.PlayersConfig
import io.invideo.shared.libs.graphics.renderer.RenderTarget
import io.invideo.shared.libs.graphics.renderer.samples.getTimeline
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.media.avcore.MediaConfig
import io.invideo.shared.libs.media.exporter.OtaliaExporter
import io.invideo.shared.libs.media.thumbnailer.AudioData
import io.invideo.shared.libs.media.thumbnailer.AudioThumbnailer
import io.invideo.shared.libs.timelineinteraction.data.MediaPanelMetaData
import io.invideo.shared.libs.timelineinteraction.data.metaInfo.ClipMetaData
import java.io.File
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Reads the horizontal scroll offset in pixels; the zoom listener uses it to keep the strip
 * position in step with the scale.
 */
internal fun RecyclerView.computeScrollPos(): Int = computeHorizontalScrollOffset()

class TimelineFragment : Fragment(R.layout.timeline_fragment), IFragment {

    private val binding by viewBinding(TimelineFragmentBinding::bind)

    private val navigator = Navigator()

    // This one UndoRedo instance is passed to both the operation factory and the store below.
    private val undoRedo = UndoRedo(50)
    private val timeline = getTimeline()
    // The store is initialised with the same timeline whose id it carries, so it already holds
    // state when observeTimeline starts collecting.
    private val timelineStore = TimelineStore(
        id = timeline.id,
        reducer = TimelineReducer(
            TimelineOperationFactory(
                undoRedo = undoRedo,
                config = TimelineOperationConfig(
                    allowNoEffectOperations = false,
                    sendForAnalytics = true
                )
            ), Logger(StaticConfig())
        ),
        undoRedo = undoRedo
    ).apply { initialise(timeline) }

    // This flag is read once in onViewCreated, so it must be set before the view is created for
    // the playback controls to appear.
    var shouldPlay = false
    // This is assigned only in setupPlayback; reading it before that runs throws, because a
    // lateinit property is unset until then.
    lateinit var playButton: ImageView

    override fun setupView() {}

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        registerNavigator()

        // Playback setup is optional and runs before the timeline flow starts feeding glView.
        if (shouldPlay) {
            setupPlayback()
        }
        observeTimeline()

        setupAudioFilmstrip()
        setupExport()

        binding.btnMediaLevelProperty.setOnClickListener {
            // The panel description is a fixed demo clip spanning 0.0 to 3.0 on the timeline; it
            // is serialised with kotlinx JSON and passed as the deep-link argument.
            var mediaPanelMetaData: MediaPanelMetaData =
                MediaPanelMetaData(
                    clipMetaData =
                        ClipMetaData(
                            name = "Clip", timelineStartTime = 0.0,
                            timelineEndTime = 3.0
                        ), showMenuBar =true, type="Video", isClipSelected =true, progressColor = null
                )

            navigator.navigate(
                TimelineDeepLink.navigateToMediaLevelPropertyScreen(
                        Json.encodeToString<MediaPanelMetaData>(mediaPanelMetaData))
            )
        }
    }

    // Collection runs on the view lifecycle scope, so it stops when the view is destroyed; each
    // emitted state is pushed to glView in turn.
    private fun observeTimeline() {
        viewLifecycleOwner.lifecycleScope.launch {
            timelineStore.timelineStateFlow.collect {
                binding.glView.updateTimeline(it)
            }
        }
    }

    // One thumbnailer and one adapter are shared by the click handler and the initial setup.
    // frameSize equals the thumbnail width in pixels, so sampleWidth is 1. For example, a 100 px
    // width gives a frame duration of 100 × 0.01 = 1.0 at scale 1, and 600 cells for a duration of
    // 600.
    private fun setupAudioFilmstrip() {
        val thumbnailWidth = resources.getDimension(R.dimen.thumbnail_width)

        // The audio source spans MEDIA_DURATION (40 s) from zero.
        val audioData = AudioData(audioFilePath = WAV_FILE_PATH, startTime = Duration.ZERO, duration = MEDIA_DURATION)
        val audioThumbnailer = AudioThumbnailer(requireContext(), audioData)

        // VOICE_OVER_DURATON_MAX, not MEDIA_DURATION, is the adapter's duration, so it alone sets
        // the cell count.
        val audioAdapter = AudioWaveAdapter(
            VOICE_OVER_DURATON_MAX, audioThumbnailer,
            (1 * thumbnailWidth).toInt(), thumbnailWidth.toInt()
        )
        binding.thumbnailButton.setOnClickListener {
            // The thumbnailer is prepared and started only from this click, after the strip has
            // been given a new layout manager and the same adapter again.
            GlobalScope.launch(Dispatchers.Main) {
                binding.audioStrip.layoutManager = LinearLayoutManager(
                    binding.audioStrip.context,
                    LinearLayoutManager.HORIZONTAL, false
                )

                binding.audioStrip.adapter = audioAdapter

                audioThumbnailer.prepare(false)
                audioThumbnailer.start()
            }

        }
        // The strip is attached right away as well, so cells lay out and bind before the button is
        // pressed.
        binding.audioStrip.layoutManager = LinearLayoutManager(
            binding.audioStrip.context,
            LinearLayoutManager.HORIZONTAL, false
        )
        binding.audioStrip.adapter = audioAdapter

        val seekBar = binding.scaleFactor
        var initialProgress = seekBar.progress
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress maps to scale in tenths: 10 gives 1.0 and 25 gives 2.5. At 0 the
                // adapter divides by a zero scale, the frame duration becomes infinite and the
                // cell count drops to 0.
                val scale = .1f * progress
                // The offset is read before rescaling so that it can be multiplied by the ratio of
                // the new progress to the old one.
                val scrollBefore = binding.videoStrip.computeScrollPos()
                audioAdapter.setScaleFactor(scale)
                // initialProgress holds the progress of the previous change. With scrollBefore
                // 300, progress 20 (scale 2.0) and initialProgress 10, newScroll is 600, so the
                // strip scrolls by 300. From progress 0 the scroll is kept.
                val newScroll = if (initialProgress == 0) scrollBefore.toFloat()
                    else scrollBefore * progress.toFloat() / initialProgress
                initialProgress = progress

                // scrollBy takes a delta, so only the difference from the old offset is applied.
                binding.videoStrip.scrollBy((newScroll.toInt() - scrollBefore).toInt(), 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    // Each click exports a freshly built getTimeline() result, not the state held in
    // timelineStore, to a fixed file in the app's files directory, using the configs defined
    // below.
    private fun setupExport() {
        val exportButton = binding.exportButton
        val exporter = OtaliaExporter()
        exportButton.setOnClickListener {
            val context = requireContext()
            val path = File(requireContext().filesDir, "transcoder.mp4").absolutePath
            val audioConfig = getAudioConfig()
            val videoConfig = getVideoConfig()
            val timeline = getTimeline()
            exporter.start(context, videoConfig, audioConfig, path, timeline) {

            }
        }
    }

    private fun setupPlayback() {
        binding.playbackOptions.isVisible = true
        val glView = binding.glView
        // post defers the work until glView has been laid out, so width and height hold its
        // measured size.
        glView.post {
            val width = glView.width
            val height = glView.height
            val rootRendererConfiguration =
                io.invideo.shared.libs.graphics.renderer.RendererConfiguration(
                    renderSize = Size(width, height),
                    renderTarget = RenderTarget.DISPLAY,
                    playersConfig = PlayersConfig(KorAndroidView.PLAYERS_CONFIG_MAP),
                    onRendererConfigured = {
                        Log.d("MainActivity", "Renderer initialization complete")
                        glView.onInitialized()
                        glView.play()
                    },
                    onRendererSignalsCreated = { rendererSignals ->
                        viewLifecycleOwner.lifecycleScope.launch {
                            // Selection signals are collected on the view lifecycle scope; each
                            // emission sets the indicator to one of two fixed colours, depending
                            // on the boolean.
                            rendererSignals.selectionChangeFlow.collect {
                                binding.nodeSelectionStateLight.setBackgroundColor(
                                    if (it) {
                                        0xFF00FF00u.toInt()
                                    } else {
                                        0xFFFFFF00u.toInt()
                                    }
                                )
                                Log.d("RendererSignals", "selectionChange: $it")
                            }
                        }
                    },
                )
            // The module is loaded only after the renderer configuration, with its callbacks, has
            // been built from the measured size.
            glView.loadModule(
                IVModule(rootRendererConfiguration, null),
                KorAndroidView.BASE_LAYER_PLAYER_CACHE_CONFIG_ID
            )
        }
        binding.seekBar.run {
            isVisible = true
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    // Any progress change, whether from the user or from code, shows the play icon
                    // and sets the tag to false, so the next click on the button plays.
                    playButton.setImageDrawable(this@TimelineFragment.resources.getDrawable(android.R.drawable.ic_media_play))
                    playButton.setTag(R.id.playButton, false)
                    // Worked example: progress 3 becomes 3 s, then 3,000,000.0 µs, then 3,000,000
                    // treated as microseconds.
                    glView.seekTo(progress.toDuration(DurationUnit.SECONDS)
                        .toDouble(DurationUnit.MICROSECONDS)
                        .toLong().toDuration(DurationUnit.MICROSECONDS))
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    Log.d(TAG, "onStartTrackingTouch")
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    Log.d(TAG, "onStopTrackingTouch")
                }
            })
        }
        // The tag starts as false to match the play state; the click listener below flips it on
        // each press.
        playButton = binding.playButton
        playButton.setTag(R.id.playButton, false)

        playButton.setOnClickListener { view ->
            val tag = (view as ImageView).getTag(R.id.playButton)
            // The tag is compared with false as an Any?, so a null or non-Boolean tag falls into
            // the else branch and pauses.
            if (tag == false) {
                view.setImageDrawable(resources.getDrawable(android.R.drawable.ic_media_pause))
                view.setTag(R.id.playButton, true)
                glView.play()
            } else {
                view.setImageDrawable(resources.getDrawable(android.R.drawable.ic_media_play))
                view.setTag(R.id.playButton, false)
                glView.pause()
            }
        }
    }

    // The export audio is stereo at 48 kHz and 192 kbit/s.
    private fun getAudioConfig() = MediaConfig.AudioConfig(numChannels = 2, sampleRate = 48000, bitrate = 192000)

    // The video bitrate works out to 10 × 1024 × 1024 = 10,485,760 bits per second, at 720×720 and
    // 30 fps.
    private fun getVideoConfig(): MediaConfig.VideoConfig =
        MediaConfig.VideoConfig(width = 720, height = 720, bitrate = 10 * 1024 * 1024, framesPerSecond = 30)

    companion object {
        private const val TAG = "TimeLineFragment"
        private val MEDIA_DURATION = 40.toDuration(DurationUnit.SECONDS)
        private const val VOICE_OVER_DURATON_MAX = 600
        private const val WAV_FILE_PATH = "/sdcard/audio.wav"
        private const val PROGRESS_SCALE_FACTOR = .1f

        @Suppress("UNUSED")
        private const val BYTES_PER_SAMPLE_PER_CHANNEL = 2
    }
}
