/*
 * Exports a one-second timeline with OtaliaExporter and checks the result. The timeline holds a
 * blue rectangle layer and a music layer, and Robolectric's ShadowMediaExtractor serves the music
 * as raw PCM. The test polls the list of callback events until a success event arrives. It then
 * checks the order of the progress events, that no temporary file is left beside the output, and
 * that the written samples keep the music's level. Koin is stopped after each test, so the next
 * test starts from an empty container.
 */
package io.invideo.shared.libs.media

import android.media.MediaFormat
import android.net.Uri
import com.soywiz.korim.color.Colors
import io.invideo.shared.libs.editor.timeline.Clip
import io.invideo.shared.libs.editor.timeline.Layer
import io.invideo.shared.libs.editor.timeline.Timeline
import io.invideo.shared.libs.graphics.rendernode.AudioNode
import io.invideo.shared.libs.graphics.rendernode.Identifier
import io.invideo.shared.libs.graphics.rendernode.Node
import io.invideo.shared.libs.graphics.rendernode.Properties
import io.invideo.shared.libs.graphics.rendernode.ResourcePath
import io.invideo.shared.libs.graphics.rendernode.Size
import io.invideo.shared.libs.graphics.rendernode.VisualNode
import io.invideo.shared.libs.media.avcore.MediaConfig
import io.invideo.shared.libs.media.exporter.ExportEvent
import io.invideo.shared.libs.media.exporter.OtaliaExporter
import io.invideo.shared.libs.media.exporter.ProgressExportEvent
import io.invideo.shared.libs.media.exporter.SuccessExportEvent
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ExportTest {
    /**
     * Robolectric's application; its cache directory holds both the music file and the export.
     */
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun exportMixesTheTimelineAudioWithTheSilenceOfTheCanvasTrack() {
        // One second of music: 48 kHz mono PCM at a constant level of 1000.
        val music = File(context.cacheDir, "music.wav").apply { writeBytes(ByteArray(16)) }
        // 48,000 samples of two bytes each make 96,000 bytes, exactly one second at 48 kHz mono;
        // the read-back at the end uses the same native byte order.
        val pcm = ByteBuffer.allocate(48000 * 2).order(ByteOrder.nativeOrder())
        repeat(48000) { pcm.putShort(1000) }
        // Registering the track against the music file's path makes an extractor opened on that
        // path report this raw audio track, with these bytes as its data.
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(context, Uri.parse(music.absolutePath)),
            MediaFormat.createAudioFormat("audio/raw", 48000, 1),
            pcm.array(),
        )
        val rect = VisualNode.Leaf(Identifier.createNew(), Node.SolidRect(Colors.BLUE, Size(100.0, 100.0)), Properties(), emptyList(), emptyList())
        val audio = AudioNode(Identifier.createNew(), Duration.ZERO, 1.seconds, 1.seconds, resourcePath = ResourcePath.Local(music.absolutePath))
        // The rectangle and the music each sit in a clip from zero to one second on separate
        // layers, so they overlap for the whole timeline.
        val timeline = Timeline(
            Identifier.createNew(),
            listOf(
                Layer(Identifier.createNew(), listOf(Clip(Identifier.createNew(), rect, Duration.ZERO, 1.seconds))),
                Layer(Identifier.createNew(), listOf(Clip(Identifier.createNew(), audio, Duration.ZERO, 1.seconds))),
            ),
        )
        val output = File(context.cacheDir, "export.mp4")
        // The callback may run off the test thread, so events go into a CopyOnWriteArrayList that
        // the polling loop can read while it is still being appended to.
        val events = CopyOnWriteArrayList<ExportEvent>()

        // The audio config matches the music's 48 kHz mono format; every event the exporter
        // reports is collected in order.
        OtaliaExporter().start(
            context,
            MediaConfig.VideoConfig(width = 320, height = 180, bitrate = 1_000_000, fps = 10),
            MediaConfig.AudioConfig(numChannels = 1, sampleRate = 48000, bitrate = 96_000),
            output.path,
            timeline,
        ) { events.add(it) }
        // Waits at most 20 seconds, polling every 20 ms; on timeout the loop just ends and the
        // assertion below fails.
        val deadline = System.currentTimeMillis() + 20_000
        while (events.none { it is SuccessExportEvent } && System.currentTimeMillis() < deadline) Thread.sleep(20)

        assertTrue(events.last() is SuccessExportEvent)
        val progress = events.filterIsInstance<ProgressExportEvent>().map { it.timeInSeconds }
        // Progress times must never go backwards and must stay below 1.0, the timeline's
        // one-second length, because completion is reported by the separate success event.
        assertTrue(progress.isNotEmpty() && progress.zipWithNext().all { (a, b) -> a <= b } && progress.last() < 1.0)
        // Once success is reported, no file named like the output with a .tmp suffix may remain.
        assertTrue(!File(output.path + ".tmp").exists())
        // The written track is the music at its own level: the silent base track only fills the
        // time no clip covers, so it does not halve the music (1000, not (1000 + 0) / 2).
        val samples = ByteBuffer.wrap(output.readBytes()).order(ByteOrder.nativeOrder()).asShortBuffer()
        val values = ShortArray(samples.remaining()).also { samples.get(it) }
        // The first 40,000 samples, about 0.83 s at 48 kHz, must all be exactly 1000.
        assertTrue(values.size >= 40_000)
        assertEquals(setOf(1000), values.take(40_000).map { it.toInt() }.toSet())
    }
}
