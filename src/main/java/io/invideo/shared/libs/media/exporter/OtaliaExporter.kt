package io.invideo.shared.libs.media.exporter

import android.content.Context
import android.media.MediaFormat
import android.util.Log
import com.otaliastudios.transcoder.Transcoder
import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.internal.Codecs
import com.otaliastudios.transcoder.internal.codec.Encoder
import com.otaliastudios.transcoder.internal.data.Writer
import com.otaliastudios.transcoder.internal.pipeline.Pipeline
import com.otaliastudios.transcoder.internal.pipeline.plus
import com.otaliastudios.transcoder.internal.video.VideoPublisher
import com.otaliastudios.transcoder.sink.DataSink
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.korgewrapper.Renderer
import io.invideo.shared.libs.graphics.renderer.PlayersConfig
import io.invideo.shared.libs.graphics.renderer.RenderTarget
import io.invideo.shared.libs.graphics.renderer.RendererConfiguration
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.media.avcore.MediaConfig
import java.io.FileNotFoundException
import kotlin.math.max
import kotlin.time.Duration
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath


/**
 * Exporter for rendering video/audio using Otalia.
 */
class OtaliaExporter {

    private companion object {
        const val PROGRESS_DONE = 1.0

        /**
         * Compared with the Writer's time as -1L to mark the end of a track's stream.
         */
        const val EOS = -1.0
    }

    @Volatile
    private var stopExporting = false

    /**
     * Prepare and start the transcoding pipeline with given [videoConfig], [audioConfig] and
     * [timeline] and via callback [status] the state will be updated for export.
     *
     * The flow for exporting media from timeline is as following:
     *
     * 1. Add dummy video/audio data source
     *       -- To keep the given [videoConfig] and [audioConfig] for export
     * 2. Creates a [KorgeFrameRenderer] with the canvas size and renders until it is ready
     * 3. Creates exporting pipeline based on type video or audio
     * 4. Once Pipeline is built, start transcode process and collects progress and
     *    if complete renames tmp file to output file.
     *
     * @param context will be used for the audio renderer and the frame renderer
     * @param videoConfig at which the video track will be exported
     * @param audioConfig at which the audio track will be exported
     * @param path to which timeline will be exported (video path)
     * @param timeline to be exported
     * @param status to monitor export status
     */
    fun start(
        context: Context,
        videoConfig: MediaConfig.VideoConfig,
        audioConfig: MediaConfig.AudioConfig,
        path: String,
        timeline: Timeline,
        status: (ExportEvent) -> Unit,
    ) {
        // Reset on every start so a stop requested during an earlier export does not end this one
        // immediately.
        stopExporting = false

        val mediaDuration = timeline.duration
        // Output goes to a temp file that is moved onto path only after both tracks finish, so
        // path never holds a partial export.
        val tempPath = "$path.tmp"

        val fileSystem = FileSystem.SYSTEM;

        // Clears a leftover temp file from an earlier run before the transcoder writes to it.
        fileSystem.deleteIfExists(tempPath.toPath())
        val builder = Transcoder.into(tempPath)
        // The dummy sources only carry the configured audio and video formats. The media itself
        // comes from the pipelines built in transcode.
        builder.addDataSource(TrackType.AUDIO, DummyAudioSource(audioConfig))
            .addDataSource(TrackType.VIDEO, DummyVideoSource(videoConfig))
            .setAudioTrackStrategy(DefaultAudioStrategy.builder().build())
            .setVideoTrackStrategy(DefaultVideoStrategy.Builder().build()).build()

        // Shared by both track callbacks, since updateStatus averages the two.
        var videoProgress = 0.0
        var audioProgress = 0.0

        var videoCancelled = false
        var audioCancelled = false

        // Moves the file from tmp to actual output file once both tracks are done and sends export status
        fun updateStatus() {
            // A track counts as cancelled only if its EOS came while stopExporting was set. The
            // temp file is discarded only when both tracks ended that way.
            if (audioCancelled && videoCancelled) {
                fileSystem.deleteIfExists(tempPath.toPath())
                status(CancelledExportEvent())
            } else {

                val progress = ((audioProgress + videoProgress).div(2))

                // This equals 1.0 only when both tracks have reached EOS, because partial values
                // stop at 0.999. For example, audio at 1.0 and video at 0.5 give 0.75.
                if (progress == PROGRESS_DONE) {
                    try {
                        // Only FileNotFoundException is turned into a failure event. Any other
                        // exception from the move is not caught here.
                        fileSystem.atomicMove(tempPath.toPath(), path.toPath())
                        status(SuccessExportEvent())
                    } catch (e: FileNotFoundException) {
                        println("OtaliaExporter: Export File move failed with exception $e")
                        status(FailureExportEvent())
                    }
                } else {
                    status(ProgressExportEvent(progress))
                }
            }
        }

        // Progress only moves forward because of max(), and it is capped at 0.999 until EOS
        // arrives, so a track reads exactly 1.0 only after its end of stream.
        val audioStatus: (Double) -> Unit = { progress ->
            audioProgress = if (progress == EOS) PROGRESS_DONE else max(audioProgress, progress).coerceAtMost(PROGRESS_DONE.minus(0.001))

            audioCancelled = progress == EOS && stopExporting

            updateStatus()
        }

        val videoStatus: (Double) -> Unit = { progress ->
            videoProgress = if (progress == EOS) PROGRESS_DONE else max(videoProgress, progress).coerceAtMost(PROGRESS_DONE.minus(0.001))

            videoCancelled = progress == EOS && stopExporting

            updateStatus()
        }

        // Called once per track type. The returned pipeline produces and writes that track's data.
        builder.transcode { trackType, sink, codecs, outputFormat ->
            when (trackType) {
                TrackType.AUDIO -> {
                    val pipeline = korgeAudioPipeline(
                        context,
                        sink,
                        codecs,
                        outputFormat,
                        mediaDuration,
                        audioStatus,
                        timeline,
                    )
                    pipeline
                }

                TrackType.VIDEO -> {
                    // Create a bitmap renderer for export
                    var preparing = true
                    val size = Renderer.Size(
                        videoConfig.width,
                        videoConfig.height
                    )

                    // Create Bitmap Render
                    val frameRenderer = KorgeFrameRenderer(
                        context,
                        timeline,
                        RendererConfiguration(
                            size = timeline.canvasSizeInfo.currentSize,
                            target = RenderTarget.DISPLAY,
                            isVideoOnly = true,
                            targetFps = videoConfig.fps.toDouble(),
                            playersConfig = PlayersConfig.DEFAULT,
                            initializationComplete = {
                                preparing = false
                                Log.d("Pipeline", "Renderer Initialization complete")
                            },
                            onRendererSignalsInitialized = {}
                        ),
                        adjacentFrameMap = null,
                        size = size,
                    )

                    // Keep rendering until the renderer reports it is ready or export is stopped
                    while (preparing && !stopExporting) {
                        // Rendering has to run for the renderer to reach its ready callback.
                        // Checking stopExporting lets an abort leave this loop before the renderer
                        // is ready.
                        frameRenderer.render()
                    }

                    korgeVideoPipeline(
                        videoConfig,
                        mediaDuration,
                        sink,
                        codecs,
                        frameRenderer,
                        videoStatus,
                    )
                }
            }
        }
    }

    /**
     * Flag which updates on abort export will trigger flow to stop exporting.
     */
    fun stopExporting() {
        stopExporting = true
    }

    /*
     * Prepares Otalia pipeline for video, responsible for encoding video with
     * given [videoConfig], [mediaDuration], [sink], [codecs] from [renderer]
     * and send progress via [status]
     */
    private fun korgeVideoPipeline(
        videoConfig: MediaConfig.VideoConfig,
        mediaDuration: Duration,
        sink: DataSink,
        codecs: Codecs,
        renderer: FrameRenderer,
        status: (Double) -> Unit,
    ): Pipeline {
        return Pipeline.build("Video") {
            // The driver is given the duration in milliseconds, while progress is computed in
            // microseconds.
            OtaliaDriver(videoConfig, mediaDuration.inWholeMilliseconds) { stopExporting }
                .plus(OtaliaVideoRenderer(renderer))
                .plus(VideoPublisher())
                .plus(Encoder(codecs, TrackType.VIDEO))
                .plus(
                    Writer(sink, TrackType.VIDEO) { time ->
                        val progress = if (time == EOS.toLong()) {
                            EOS
                        } else {
                            // Both values are in microseconds. For example, 5_000_000 / 10_000_000
                            // gives 0.5.
                            time.toDouble() / mediaDuration.inWholeMicroseconds
                        }
                        status(progress)
                    },
                )
        }
    }

    /*
     * Prepares Otalia pipeline for audio, responsible for encoding audio with
     * given [context], [sink], [codecs], [outputFormat], [mediaDuration] and send
     * progress via [status]
     */
    private fun korgeAudioPipeline(
        context: Context,
        sink: DataSink,
        codecs: Codecs,
        outputFormat: MediaFormat,
        mediaDuration: Duration,
        status: (Double) -> Unit,
        timeline: Timeline,
    ): Pipeline {
        return Pipeline.build("Audio") {
            AudioRenderer(
                context,
                outputFormat,
                mediaDuration,
                timeline
            ) { stopExporting }
                .plus(Encoder(codecs, TrackType.AUDIO))
                .plus(
                    Writer(sink, TrackType.AUDIO) { time ->
                        val progress = if (time == EOS.toLong()) {
                            EOS
                        } else {
                            time.toDouble() / mediaDuration.inWholeMicroseconds
                        }
                        status(progress)
                    },
                )
        }
    }
}


private fun Size.toRendererSize() = Renderer.Size(width.toInt(), height.toInt())

/**
 * Deletion is skipped when the path is missing, so repeat calls do nothing.
 */
internal fun FileSystem.deleteIfExists(path: Path) {
    if (exists(path)) {
        delete(path)
    }
}
