/*
 * Checks how the Android media utilities probe sources. It covers a rotated video with an audio
 * track, a path with no tracks, the Exif orientation of a JPEG, and the 4K gate of config
 * validation. Tracks come from ShadowMediaExtractor, registered against the file's Uri, and each
 * test stops Koin afterwards.
 */
package io.invideo.shared.libs.media

import android.media.MediaFormat
import android.net.Uri
import com.soywiz.korim.format.ImageOrientation
import com.soywiz.korio.file.std.localVfs
import io.invideo.shared.libs.graphics.renderer.mediators.readImageOrientation
import io.invideo.shared.libs.media.avcore.AndroidAVUtils
import io.invideo.shared.libs.media.avcore.MediaConfig
import io.invideo.shared.libs.media.avcore.validateConfig
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MediaProbingTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun probedVideoConfigIsTheDisplayedFrameWithItsAudioTrack() = runBlocking {
        val file = File(context.cacheDir, "portrait.mp4").apply { writeBytes(ByteArray(16)) }
        val uri = Uri.fromFile(file)
        // The encoded frame is 1920x1080 with a 90-degree rotation, so the probe is expected to
        // report the displayed frame, 1080 wide and 1920 tall, while keeping rotation = 90.
        val video = MediaFormat.createVideoFormat("video/avc", 1920, 1080).apply {
            setInteger(MediaFormat.KEY_ROTATION, 90)
            setInteger(MediaFormat.KEY_FRAME_RATE, 30)
            setInteger(MediaFormat.KEY_BIT_RATE, 8_000_000)
        }
        val audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, 128_000)
        }
        // The audio track is registered before the video one, so finding the video config must not
        // depend on the video being the first track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri), audio, ByteArray(8))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri), video, ByteArray(8))

        // sourceVideoConfig takes the Uri as a string; the !! makes the test fail with an
        // exception if probing returns null.
        val config = AndroidAVUtils(context).sourceVideoConfig(uri.toString())!!

        // Frame rate and bitrate are carried over unchanged from the format keys set above.
        assertEquals(MediaConfig.VideoConfig(width = 1080, height = 1920, bitrate = 8_000_000, fps = 30, rotation = 90), config.videoConfig)
        assertEquals(MediaConfig.AudioConfig(numChannels = 2, sampleRate = 44100, bitrate = 128_000), config.audioConfig)
        // A 1080x1920 clip is below 4K, so it is supported either way.
        assertTrue(config.videoConfig!!.validateConfig(allow4k = false))
    }

    @Test
    fun aSourceWithoutTracksIsNotValid() = runBlocking {
        // No file is written and no track is registered for this Uri.
        val uri = Uri.fromFile(File(context.cacheDir, "missing.mp4"))
        val avUtils = AndroidAVUtils(context)

        // The check passes whether the config itself is null or only its video config is null.
        assertNull(avUtils.sourceMediaConfig(uri)?.videoConfig)
        assertFalse(avUtils.isSourceValid(uri, AndroidAVUtils.MediaType.VIDEO))
    }

    @Test
    fun imageOrientationComesFromTheJpegExifTag() = runBlocking {
        // SOI, an Exif APP1 with orientation 6 (rotate 90), a 640x480 SOF0 and SOS.
        val exif = byteArrayOf(0x4D, 0x4D, 0x00, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0)
        // The APP1 length counts its own two bytes, the six bytes of "Exif" and its two zero
        // bytes, and the payload: 2 + 6 + 26 = 34. Only the low length byte is computed, so the
        // total must stay under 256.
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE1.toByte(), 0, (2 + 6 + exif.size).toByte()) +
            "Exif".toByteArray() + byteArrayOf(0, 0) + exif +
            byteArrayOf(0xFF.toByte(), 0xC0.toByte(), 0, 11, 8, 0x01, 0xE0.toByte(), 0x02, 0x80.toByte(), 1, 1, 0x11, 0) +
            byteArrayOf(0xFF.toByte(), 0xDA.toByte(), 0, 2)
        val photo = File(context.cacheDir, "photo.jpg").apply { writeBytes(jpeg) }
        val garbage = File(context.cacheDir, "photo.bin").apply { writeBytes(ByteArray(8)) }

        // The orientation is read through korio's local file system at the file's path.
        assertEquals(ImageOrientation.ROTATE_90, localVfs(photo.path).readImageOrientation())
        // A file that is not a known image reads as unrotated.
        assertEquals(ImageOrientation.ORIGINAL, localVfs(garbage.path).readImageOrientation())
    }

    @Test
    fun a4kVideoIsSupportedOnlyWhen4kIsAllowed() {
        // The 3840x2160 config is the same in both checks, so only allow4k changes the result.
        val uhd = MediaConfig.VideoConfig(width = 3840, height = 2160, bitrate = -1, fps = 30)
        assertTrue(uhd.validateConfig(allow4k = true))
        assertFalse(uhd.validateConfig(allow4k = false))
    }
}
