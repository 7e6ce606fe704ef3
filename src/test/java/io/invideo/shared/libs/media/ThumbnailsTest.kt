/*
 * Drives the video strip thumbnailer and the audio waveform thumbnailer against Robolectric
 * shadows. Video frames are registered with ShadowMediaMetadataRetriever at microsecond positions.
 * Each video thumbnailer is started, given its media sources and then sent requests, and their
 * callbacks are collected while the main looper is idled. The waveform test writes a WAV file with
 * Pcm2Wav and compares the level bytes of a loud window with those of a silent one.
 */
package io.invideo.shared.libs.media

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.libs.media.avcore.Pcm2Wav
import io.invideo.shared.libs.media.thumbnailer.AudioData
import io.invideo.shared.libs.media.thumbnailer.AudioThumbnailer
import io.invideo.shared.libs.media.thumbnailer.BatcherRequest
import io.invideo.shared.libs.media.thumbnailer.SourceData
import io.invideo.shared.libs.media.thumbnailer.Thumbnail
import io.invideo.shared.libs.media.thumbnailer.VideoThumbnailer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(RobolectricTestRunner::class)
class ThumbnailsTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * A crash reporter that drops everything; it is passed to each VideoThumbnailer.
     */
    private val crashReporter = object : CrashReporter {
        override fun log(message: String) = Unit
        override fun recordException(throwable: Throwable) = Unit
        override fun setUserId(userId: String) = Unit
        override fun setMetadata(key: String, value: String) = Unit
    }

    /**
     * Polls for up to five seconds, idling the paused main looper each round so that callbacks
     * posted there run. It returns quietly on timeout, which leaves the next assertion to fail.
     */
    private fun awaitOnMain(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun videoStripFramesComeAtTheirTimesScaledToTheStripSize() {
        val uri = Uri.fromFile(File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) })
        // Both frames are 1920x1080; fitting the longer side to 192 px divides both sides by 10,
        // which gives 192x108.
        val frameAt1s = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)
        val frameAt2s = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)
        // Positions are in microseconds: these are frames at one and at two seconds into the clip.
        ShadowMediaMetadataRetriever.addFrame(context, uri, 1_000_000L, frameAt1s)
        ShadowMediaMetadataRetriever.addFrame(context, uri, 2_000_000L, frameAt2s)
        val thumbnailer = VideoThumbnailer(context, "strip", appDispatchers = AppDispatchers(), crashReporter = crashReporter)
        val source = SourceData(uri.toString(), "clip")
        val received = mutableListOf<Thumbnail>()

        runBlocking { thumbnailer.start(useCache = true) }
        // The engine starts on the thumbnailer's own thread.
        Thread.sleep(200)
        // In both video tests the sources are set after start and before any request is queued.
        thumbnailer.updateMediaSources(listOf(uri.toString()))
        // The 2 s frame is requested and awaited before the 1 s request is sent, so the order in
        // which frames are received is fixed.
        thumbnailer.queue(listOf(BatcherRequest(source, 2_000_000L, 50) { received.add(it) }))
        awaitOnMain { received.size == 1 }
        thumbnailer.queue(listOf(BatcherRequest(source, 1_000_000L, 50) { received.add(it) }))
        awaitOnMain { received.size == 2 }

        // Each thumbnail carries the position that was requested, in the order the requests were
        // sent.
        assertEquals(listOf(2_000_000L, 1_000_000L), received.map { it.positionUs })
        // The strip keeps frames at most 192 px on each side, in the clip's aspect ratio.
        assertEquals(listOf(192 to 108, 192 to 108), received.map { it.bitmap.width to it.bitmap.height })

        // A request within 50 ms of a cached frame is served from the cache at once.
        var cached: Thumbnail? = null
        // 1,030,000 µs is 30 ms from the cached 1 s frame, inside the 50 ms window, while the 2 s
        // frame is 970 ms away. The callback runs before queue returns, without any looper idling,
        // and received stays at two.
        thumbnailer.queue(listOf(BatcherRequest(source, 1_030_000L, 50) { cached = it }))
        assertEquals(1_000_000L, cached?.positionUs)
        assertEquals(2, received.size)
        // The thumbnailer is disposed at the end of each video test.
        thumbnailer.dispose()
    }

    @Test
    fun aFrameAskedForRightAfterStartIsDelivered() {
        val uri = Uri.fromFile(File(context.cacheDir, "opened.mp4").apply { writeBytes(ByteArray(16)) })
        ShadowMediaMetadataRetriever.addFrame(context, uri, 1_000_000L, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888))
        val thumbnailer = VideoThumbnailer(context, "opened", appDispatchers = AppDispatchers(), crashReporter = crashReporter)
        val received = mutableListOf<Thumbnail>()

        // The strip asks for its frame as soon as the thumbnailer is started, with no wait for the
        // engine and no later request.
        runBlocking { thumbnailer.start(useCache = true) }
        // Unlike the first test, there is no sleep between start and these calls.
        thumbnailer.updateMediaSources(listOf(uri.toString()))
        thumbnailer.queue(listOf(BatcherRequest(SourceData(uri.toString(), "opened"), 1_000_000L, 50) { received.add(it) }))
        awaitOnMain { received.size == 1 }

        assertEquals(listOf(1_000_000L), received.map { it.positionUs })
        thumbnailer.dispose()
    }

    @Test
    fun waveformValuesFollowTheLoudnessOfTheAudio() = runBlocking {
        // One second of 48 kHz mono: a full-scale first half, then silence.
        val wav = File(context.cacheDir, "voice.wav")
        // The header is written before the samples and updated after they are appended.
        Pcm2Wav.writeWavHeader(wav, 1, 48000, 2)
        val samples = ByteBuffer.allocate(48000 * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The first 24,000 samples, half a second, alternate between +32767 and -32767; the
        // remaining samples are zero.
        repeat(48000) { index -> samples.putShort(if (index < 24000) (if (index % 2 == 0) 32767 else -32767).toShort() else 0) }
        wav.appendBytes(samples.array())
        Pcm2Wav.updateWavHeader(wav)

        val thumbnailer = AudioThumbnailer(context, AudioData(wav.path, endTime = 1.seconds))
        thumbnailer.prepare(isRecording = true)
        thumbnailer.stop()
        thumbnailer.start()
        // The window 100..400 lies inside the loud first half and 600..900 inside the silent
        // second half.
        val loud = thumbnailer.getAudioData(100, 400)
        val quiet = thumbnailer.getAudioData(600, 900)
        // dispose cancels the thumbnailer's own job, so it ends as a cancelled child.
        launch { thumbnailer.dispose() }.join()

        // 0 dBFS maps to the top of the 0..255 level scale and silence to 0.
        assertTrue(loud.isNotEmpty() && quiet.isNotEmpty())
        // Bytes are compared as unsigned values in 0..255, so a level near the top reads at least
        // 250 once it is masked with 0xFF.
        assertTrue(loud.all { (it.toInt() and 0xFF) >= 250 })
        assertTrue(quiet.all { it.toInt() == 0 })
        // A window 300 wide yields 0.3 × getSampleRate values, so the assertion treats the bounds
        // as milliseconds and getSampleRate as values per second.
        assertEquals((0.3 * thumbnailer.getSampleRate()).toInt(), loud.size)
    }
}
