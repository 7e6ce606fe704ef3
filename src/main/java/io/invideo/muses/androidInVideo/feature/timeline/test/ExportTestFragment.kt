/*
 * Builds test export timelines from media files in three fixed folders, hands them to
 * OtaliaExporter and logs each export event. The folders are listed once when the view is created.
 * After that, the radio groups update the chosen resolution and frame rate, and the export button
 * reads the scenario radio group. On click, getTimeline maps the checked scenario to a timeline
 * built on the disk dispatcher with one shared MediaMetadataRetriever. getVideoConfig and
 * getAudioConfig then turn the current selections into encoder settings. Clip durations come from
 * file metadata, and clips on a layer are placed back to back.
 */
package io.invideo.muses.androidInVideo.feature.timeline.test

import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.muses.androidInVideo.feature.timeline.R
import io.invideo.muses.androidInVideo.feature.timeline.databinding.FragmentExportTestBinding
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node.Video
import io.invideo.shared.libs.graphics.rendernode.Point
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Scale
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.media.avcore.MediaConfig.AudioConfig
import io.invideo.shared.libs.media.avcore.MediaConfig.VideoConfig
import io.invideo.shared.libs.media.exporter.CancelledExportEvent
import io.invideo.shared.libs.media.exporter.FailureExportEvent
import io.invideo.shared.libs.media.exporter.OtaliaExporter
import io.invideo.shared.libs.media.exporter.ProgressExportEvent
import io.invideo.shared.libs.media.exporter.SuccessExportEvent
import io.invideo.shared.libs.media.exporter.utils.calculateExportSize
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Test screen whose IFragment hooks are no-ops, so all wiring happens in onViewCreated.
 */
class ExportTestFragment : Fragment(R.layout.fragment_export_test), IFragment {

    /**
     * Tied to the fragment's view, so it is usable only while the view exists; the timeline
     * builders read binding.root.width to size and place clips.
     */
    private val binding by viewBinding(FragmentExportTestBinding::bind)
    /**
     * One exporter instance is reused for every press of the export button.
     */
    private val videoExporter = OtaliaExporter()
    /**
     * Changed only by the resolution radio listener; until the user picks an option, exports use
     * RES_1080P.
     */
    private var selectedExportResolution: Resolution = Resolution.RES_1080P

    /**
     * Holds the frame rate as a plain Int taken from FPS.fps by the fps radio listener, starting
     * at DEFAULT_FPS.
     */
    private var selectedFPS = DEFAULT_FPS

    override fun setupView() = Unit

    override fun registerNavigator() = Unit

    /**
     * rawValue is what getVideoConfig passes, as a Double, to calculateExportSize; 4K carries
     * 2160, and resolution holds the text name of each option.
     */
    enum class Resolution(val resolution: String, val rawValue: Int) {
        RES_480P(resolution = "480p", rawValue = 480),
        RES_720P(resolution = "720p", rawValue = 720),
        RES_1080P(resolution = "1080p", rawValue = 1080),
        RES_4K(resolution = "4K", rawValue = 2160),
    }

    /**
     * Frame rates the fps radio group maps to; only the fps number is stored in selectedFPS.
     */
    enum class FPS(val fps: Int) {
        FPS_24(fps = 24),
        FPS_60(fps = 60),
    }

    companion object {
        /**
         * Sample rate in hertz, used both as AudioConfig.sampleRate and in the audio bitrate
         * product.
         */
        private const val SAMPLE_RATE = 48000
        /**
         * With 2 bytes per sample, 2 channels and 48000 samples per second, getAudioConfig
         * computes 2 × 48000 × 2 = 192000 for the bitrate.
         */
        private const val BYTES_PER_SAMPLE_PER_CHANNEL = 2
        /**
         * Fixed video bit rate, 10 × 1024 × 1024 = 10,485,760, used for every resolution and frame
         * rate.
         */
        private const val SAMPLE_VIDEO_BIT_RATE = 10_485_760
        private const val CHANNEL: Int = 2
        /**
         * Same value as FPS_24, so the initial selection matches that option.
         */
        private const val DEFAULT_FPS = 24
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // listFiles returns null when the folder is missing or unreadable, so each list falls back
        // to empty; the three lists are read once here and reused for every export.
        val onlyVideos: List<Uri> =
            File("sdcard/inVideoTest/onlyVideos").listFiles()?.map { file ->
                Uri.parse(file.absolutePath)
            } ?: emptyList()
        val videoWithAudio: List<Uri> =
            File("sdcard/inVideoTest/videoAudio").listFiles()?.map { file ->
                Uri.parse(file.absolutePath)
            } ?: emptyList()
        val onlyAudios: List<Uri> = File("sdcard/inVideoTest/onlyAudios").listFiles()?.map { file ->
            Uri.parse(file.absolutePath)
        } ?: emptyList()


        // Each click builds a fresh timeline from the radio selections current at that moment, so
        // option changes between clicks apply to the next export.
        binding.exportButton.setOnClickListener {
            // Launched in the view lifecycle scope, so the coroutine is cancelled when the view is
            // destroyed; getTimeline suspends while it runs on the disk dispatcher.
            viewLifecycleOwner.lifecycleScope.launch {

                val timeline =
                    getTimeline(
                        checkedRadioButtonId = binding.radioGroup.checkedRadioButtonId,
                        onlyVideos = onlyVideos,
                        onlyAudio = onlyAudios,
                        videosWithAudio = videoWithAudio
                    )

                // The file name carries the current time in milliseconds, so repeated exports get
                // different file names.
                val path =
                    requireContext().getExternalFilesDir("/")?.absolutePath + "/VID_" + System.currentTimeMillis() + ".mp4"

                // Video and audio configs are computed here, at call time, from the selected
                // resolution and fps and from the timeline's canvas size.
                videoExporter.start(
                    context = requireContext(),
                    videoConfig = getVideoConfig(timeline),
                    audioConfig = getAudioConfig(),
                    path = path,
                    timeline = timeline,
                ) {
                    // Events are only logged; any event type other than the four checked here
                    // falls to the last branch and prints "Failed".
                    if (it is ProgressExportEvent) {
                        println("Progress${it.timeInSeconds}")
                    } else if (it is SuccessExportEvent) {
                        println("Success")
                    } else if (it is FailureExportEvent) {
                        println("Failure")
                    } else if (it is CancelledExportEvent) {
                        println("Cancelled")
                    } else {
                        println("Failed")
                    }
                }

                println(timeline)

            }
        }

        // Ids not listed leave the previous resolution in place.
        binding.resolutionRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.res_480p -> selectedExportResolution = Resolution.RES_480P
                R.id.res_720p -> selectedExportResolution = Resolution.RES_720P
                R.id.res_1080p -> selectedExportResolution = Resolution.RES_1080P
                R.id.res_4k -> selectedExportResolution = Resolution.RES_4K
            }
        }
        // Stores the Int frame rate, not the enum; other ids leave selectedFPS unchanged.
        binding.fpsRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.fps_24 -> selectedFPS = FPS.FPS_24.fps
                R.id.fps_60 -> selectedFPS = FPS.FPS_60.fps

            }
        }
    }

    /**
     * Width and height come from calculateExportSize, applied to the timeline's current canvas
     * size and the selected rawValue. Both are truncated to Int and passed to VideoConfig along
     * with the fixed bit rate and the selected frame rate.
     */
    private fun getVideoConfig(timeline: Timeline): VideoConfig {
        val size =
            calculateExportSize(timeline.canvasSizeInfo.currentSize, selectedExportResolution.rawValue.toDouble())
        return VideoConfig(
            size.width.toInt(),
            size.height.toInt(),
            SAMPLE_VIDEO_BIT_RATE,
            selectedFPS
        )
    }

    /**
     * Built only from constants, so every export gets 2 channels at 48000 Hz with a bitrate of
     * 192000.
     */
    private fun getAudioConfig(): AudioConfig {
        return AudioConfig(
            numChannels = CHANNEL,
            sampleRate = SAMPLE_RATE,
            bitrate = BYTES_PER_SAMPLE_PER_CHANNEL * SAMPLE_RATE * CHANNEL
        )
    }

    /**
     * Runs on the disk dispatcher because MediaMetadataRetriever reads each file to get its
     * duration. The checked scenario id decides which builder runs and with what counts. An
     * unlisted id, including -1 for no selection, yields an empty timeline with no layers.
     */
    private suspend fun getTimeline(
        checkedRadioButtonId: Int,
        onlyVideos: List<Uri>,
        onlyAudio: List<Uri>,
        videosWithAudio: List<Uri>
    ): Timeline = withContext(AppDispatchers().disk) {
        // One retriever is shared by all files of a build; it is pointed at each file in turn with
        // setDataSource and closed after the when returns.
        val mediaMetadataRetriever = MediaMetadataRetriever()
        // Counts must fit the folder contents: the builders call subList and index the lists
        // directly, so a count above a list's size throws.
        val timeline = when (checkedRadioButtonId) {
            R.id.onlyVideo1 -> {
                println("onlyVideo1")
                getMultiLayerTimelineForVideos(
                    onlyVideos,
                    1,
                    mmr = mediaMetadataRetriever
                )
            }

            R.id.onlyVideo2 -> {
                println("onlyVideo2")
                getMultiLayerTimelineForVideos(
                    onlyVideos,
                    2,
                    mmr = mediaMetadataRetriever
                )
            }

            R.id.onlyVideo3 -> {
                println("onlyVideo3")
                getMultiLayerTimelineForVideos(onlyVideos, 3,  mmr = mediaMetadataRetriever)
            }

            // Puts every file in the folder on the base layer and adds one overlay layer built
            // from the first video.
            R.id.onlyVideo4 -> {
                println("onlyVideo4")
                getMultiLayerTimelineForVideos(
                    onlyVideos,
                    onlyVideos.size,
                    videoOverlayLayerCount = 1,
                    mmr = mediaMetadataRetriever
                )
            }

            // All files go on the base layer, plus four overlay layers, which needs at least four
            // videos.
            R.id.onlyVideo5 -> {
                println("onlyVideo5")
                getMultiLayerTimelineForVideos(
                    onlyVideos,
                    onlyVideos.size,
                    videoOverlayLayerCount = 4,
                    mmr = mediaMetadataRetriever
                )
            }

            R.id.videoWithAudio1 -> {
                println("videoWithAudio1")
                getMultiLayerTimelineForVideos(
                    videosWithAudio,
                    1,
                    mmr = mediaMetadataRetriever
                )
            }

            R.id.videoWithAudio2 -> {
                println("videoWithAudio2")
                getMultiLayerTimelineForVideos(
                    videosWithAudio,
                    3,
                    mmr = mediaMetadataRetriever
                )
            }

            R.id.videoWithAudio3 -> {
                println("videoWithAudio3")
                getMultiLayerTimelineForVideos(
                    videosWithAudio,
                    videosWithAudio.size,
                    videoOverlayLayerCount = 1,
                    mmr = mediaMetadataRetriever
                )
            }

            R.id.videoWithAudio4 -> {
                println("videoWithAudio4")
                getMultiLayerTimelineForVideos(
                    videosWithAudio,
                    videosWithAudio.size,
                    videoOverlayLayerCount = 4,
                    mmr = mediaMetadataRetriever
                )
            }

            // One video clip, no overlays, and a single audio layer holding one audio clip.
            R.id.videoWithAudioLayer1 -> {
                println("videoWithAudioLayer1")
                getMultiLayerTimelineForVideosAndAudios(
                    videosWithAudio,
                    onlyAudio,
                    1,
                    0,
                    1,
                    1,
                    mmr = mediaMetadataRetriever
                )
            }

            R.id.videoWithAudioLayer2 -> {
                println("videoWithAudioLayer2")
                getMultiLayerTimelineForVideosAndAudios(
                    videosWithAudio,
                    onlyAudio,
                    1,
                    0,
                    2,
                    1,
                    mmr = mediaMetadataRetriever
                )
            }

            // One video clip, three back-to-back audio clips on the first audio layer, and one
            // extra audio layer using audios[1].
            R.id.videoWithAudioLayer3 -> {
                println("videoWithAudioLayer3")
                getMultiLayerTimelineForVideosAndAudios(
                    videosWithAudio,
                    onlyAudio,
                    1,
                    0,
                    3,
                    2,
                    mmr = mediaMetadataRetriever
                )
            }

            // Three video clips with three overlays, three audio clips on the first audio layer,
            // and two extra audio layers using audios[1] and audios[2].
            R.id.videoWithAudioLayer4 -> {
                println("videoWithAudioLayer4")
                getMultiLayerTimelineForVideosAndAudios(
                    videosWithAudio,
                    onlyAudio,
                    3,
                    3,
                    3,
                    3,
                    mmr = mediaMetadataRetriever
                )
            }

            else -> Timeline(Identifier.from("rootTimeline"), emptyList())
        }
        // The builders do not close the retriever themselves, so it is released here once all of
        // them are done with it.
        mediaMetadataRetriever.close()
        timeline
    }

    /**
     * Builds a base layer of clipCount videos played in sequence, then videoOverlayLayerCount
     * extra layers, each holding one half-size clip of videos[0], videos[1] and so on. Requires
     * clipCount ≤ videos.size for subList and videoOverlayLayerCount ≤ videos.size for the indexed
     * reads. Clip sizes derive from the root view width with a 3:2 aspect ratio.
     */
    private fun getMultiLayerTimelineForVideos(
        videos: List<Uri>,
        clipCount: Int,
        mmr: MediaMetadataRetriever,
        videoOverlayLayerCount: Int = 0
    ): Timeline {

        val clipList = ArrayList<Clip>()

        // Running end time of the base layer; each clip starts where the previous one ended, so
        // durations of 10 s and 7 s give starts of 0 s and 10 s.
        var lastClipDuration: Duration = 0.seconds

        // Base layer: clips placed one after another
        videos.subList(0, clipCount).forEach { uri ->
            mmr.setDataSource(requireContext(), uri)
            // Duration is truncated to whole seconds
            val duration = mmr.extractMetadata(METADATA_KEY_DURATION)?.toLong()?.milliseconds?.inWholeSeconds?.seconds?: 0.seconds
            // Example for a root width of 1080 pixels: the clip is 1080 × 720 and positioned at
            // (540, 360), the center of that area. A 12,345 ms file becomes 12 s. Missing metadata
            // gives 0 s, so such a clip has no length and the next clip starts at the same time.
            val clip = Clip(
                Identifier.createNew(),
                VisualNode(
                    id = Identifier.createNew(),
                    node = Video(
                        path = ResourcePath.Bundled("file://$uri"),
                        size = Size(binding.root.width.toDouble(), binding.root.width.div(1.5)),
                        playStartTime = 0.seconds,
                        playDuration = duration,
                        sourceDuration = duration,
                        fitType = FitTypes.FIT_CROP
                    ),
                    properties = Properties(
                        position = Point(
                            binding.root.width.toDouble().div(2.0),
                            binding.root.width.div(1.5).div(2.0)
                        ),
                        scale = Scale(1.0, 1.0)
                    )
                ),
                startTime = lastClipDuration,
                duration = duration
            )
            clipList.add(clip)
            // After the loop this equals the sum of all truncated durations, which is the base
            // layer's length.
            lastClipDuration = lastClipDuration.plus(duration)
        }

        val layer1 = Layer(
            id = Identifier.createNew(),
            clips = clipList
        )

        // The base layer is added first, so the overlays follow it in the layer list.
        val layers = ArrayList<Layer>()
        layers.add(layer1)
        // Shared across overlay iterations, so each overlay clip starts when the previous overlay
        // clip ends rather than all starting at zero.
        var lastClipDurationForLayer: Duration = 0.seconds

        // Each overlay layer holds one half-size clip, shifted 50px further right than the previous one
        repeat(videoOverlayLayerCount) {
            // Overlay n uses videos[n], the same file as the n-th base clip.
            val uri = videos[it]
            // With a root width of 1080, overlays 0, 1 and 2 sit at x = 540, 590 and 640, all at y
            // = 360, each 540 × 360 in size.
            val horizontalPosition = binding.root.width.toDouble().div(2.0).plus(it * 50)
            mmr.setDataSource(requireContext(), uri)
            val duration = mmr.extractMetadata(METADATA_KEY_DURATION)?.toLong()?.milliseconds?.inWholeSeconds?.seconds ?: 0.seconds
            val layer = Layer(
                id = Identifier.createNew(),
                clips = listOf(
                    Clip(
                        id = Identifier.createNew(),
                        renderNode = VisualNode(
                            id = Identifier.createNew(),
                            node = Video(
                                path = ResourcePath.Bundled("file://$uri"),
                                size = Size(binding.root.width.toDouble().div(2.0), binding.root.width.div(1.5).div(2.0)),
                                playStartTime = 0.seconds,
                                playDuration = duration,
                                sourceDuration = duration,
                                fitType = FitTypes.FIT_CROP
                            ),
                            properties = Properties(
                                position = Point(
                                    horizontalPosition,
                                    binding.root.width.div(1.5).div(2.0)
                                ),
                                scale = Scale(1.0, 1.0)
                            )
                        ),
                        startTime = lastClipDurationForLayer,
                        duration = duration
                    )
                )
            )
            layers.add(layer)
            // Example: overlay clips of 5 s and 8 s start at 0 s and 5 s, and a third would start
            // at 13 s.
            lastClipDurationForLayer = lastClipDurationForLayer.plus(duration)

        }


        return Timeline(
            id = Identifier.createNew(),
            layers = layers
        )
    }

    /**
     * Combines the video layers from getMultiLayerTimelineForVideos with audio layers built here.
     * audioLayerCount includes the first audio layer, so 1 adds no extra layers and n adds n − 1.
     * audios must hold at least audioClipCount and audioLayerCount entries.
     */
    private fun getMultiLayerTimelineForVideosAndAudios(
        videos: List<Uri>,
        audios: List<Uri>,
        videoClipCount: Int,
        videoOverlayLayerCount: Int,
        audioClipCount: Int,
        audioLayerCount: Int,
        mmr: MediaMetadataRetriever
    ): Timeline {

        val layers = ArrayList<Layer>()
        // Only the layers are taken; the intermediate Timeline and its id are dropped, and a new
        // id is created at the end.
        layers.addAll(
            getMultiLayerTimelineForVideos(
                videos,
                videoClipCount,
                mmr,
                videoOverlayLayerCount
            ).layers
        )

        val clipList = ArrayList<Clip>()

        var lastClipDuration: Duration = 0.seconds

        // The first audio layer holds audioClipCount clips back to back, timed like the video base
        // layer but using AudioNode at volume 1.
        audios.subList(0, audioClipCount).forEach { uri ->
            mmr.setDataSource(requireContext(), uri)
            val duration = mmr.extractMetadata(METADATA_KEY_DURATION)?.toLong()?.milliseconds?.inWholeSeconds?.seconds?: 0.seconds
            val clip = Clip(
                Identifier.createNew(),
                AudioNode(
                    id = Identifier.createNew(),
                    playDuration = duration,
                    sourceDuration = duration,
                    playStartTime = 0.seconds,
                    volume = 1f,
                    resourcePath = ResourcePath.Bundled("file://$uri")
                ),
                startTime = lastClipDuration,
                duration = duration
            )
            clipList.add(clip)
            lastClipDuration = lastClipDuration.plus(duration)
        }

        val layer1 = Layer(
            id = Identifier.createNew(),
            clips = clipList
        )

        // Added even when audioClipCount is 0, which leaves an audio layer with no clips.
        layers.add(layer1)
        // Not advanced in the loop below, so every extra audio layer's clip starts at 0 s.
        var lastClipDurationForLayer: Duration = 0.seconds

        // Starts at index 1, so audios[0] appears only in the first audio layer, and extra layer k
        // uses audios[k].
        for (index in 1 until audioLayerCount) {
            val uri = audios[index]
            mmr.setDataSource(requireContext(), uri)
            val duration = mmr.extractMetadata(METADATA_KEY_DURATION)?.toLong()?.milliseconds?.inWholeSeconds?.seconds?: 0.seconds
            val layer = Layer(
                id = Identifier.createNew(),
                clips = listOf(
                    Clip(
                        id = Identifier.createNew(),
                        renderNode =
                        AudioNode(
                            id = Identifier.createNew(),
                            playStartTime = 0.seconds,
                            playDuration = duration,
                            sourceDuration = duration,
                            resourcePath = ResourcePath.Bundled("file://$uri"),
                            volume = 1f
                        ),
                        startTime = lastClipDurationForLayer,
                        duration = duration
                    )
                )
            )
            layers.add(layer)

        }


        // Layer order is video base, video overlays, first audio layer, then extra audio layers.
        return Timeline(
            id = Identifier.createNew(),
            layers = layers
        )
    }

}
