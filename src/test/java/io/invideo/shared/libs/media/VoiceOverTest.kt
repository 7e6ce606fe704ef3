/*
 * Records through VoiceOverController while ShadowAudioRecord feeds it fake microphone reads, then
 * parses the resulting WAV file. Recording runs in a coroutine on Dispatchers.Default. The test
 * waits on the timestamp callback to see that reads have happened, calls stopRecording, and joins
 * the recording job before reading the file. The source is cleared and Koin is stopped after each
 * test.
 */
package io.invideo.shared.libs.media

import android.media.AudioFormat
import android.media.AudioRecord
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.libs.media.avcore.MediaConfig
import io.invideo.shared.libs.media.exporter.VoiceOverController
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
class VoiceOverTest {
    @After
    fun tearDown() {
        // Clearing the source keeps one test's fake microphone out of the next test.
        ShadowAudioRecord.clearSource()
        stopKoin()
    }

    @Test
    fun recordingWritesTheMicrophoneSamplesIntoAWavFile() = runBlocking {
        // The microphone gives a rising ramp of 16-bit samples.
        var next = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read fills the requested byte count with the next samples of the ramp, which
            // wraps back to 0 after 29,999, and reports every byte as read.
            override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
                val shorts = buffer.order(ByteOrder.nativeOrder()).asShortBuffer()
                repeat(sizeInBytes / 2) { shorts.put((next++ % 30000).toShort()) }
                return sizeInBytes
            }
        })
        val path = File(RuntimeEnvironment.getApplication().cacheDir, "voice.wav").path
        val config = MediaConfig.AudioConfig(numChannels = 1, sampleRate = 48000, bitrate = 96_000)
        val controller = VoiceOverController(AppDispatchers())
        val timestamps = mutableListOf<Long>()

        // start keeps running until stopRecording is called, so it is launched apart from the test
        // coroutine.
        val recording = launch(Dispatchers.Default) {
            controller.start(path, config, status = {}, latestTimeStamp = { timestamps.add(it) })
        }
        // Waiting for five timestamps means several reads have taken place before recording is
        // stopped.
        withContext(Dispatchers.Default) { while (timestamps.size < 5) Thread.sleep(5) }
        // The length returned by stopRecording must exceed the 44-byte header, which shows that
        // samples were written.
        val length = controller.stopRecording(path)
        recording.join()

        val wav = ByteBuffer.wrap(File(path).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertTrue(length > 44)
        // The offsets follow the standard 44-byte PCM WAV header: channels at 22, sample rate at
        // 24, data size at 40, and samples from 44.
        assertEquals(1, wav.getShort(22).toInt())
        assertEquals(48000, wav.getInt(24))
        // The data size field must equal exactly the number of bytes after the header.
        assertEquals(wav.capacity() - 44, wav.getInt(40))
        // The samples follow the header in the order the microphone gave them.
        for (index in 0 until (wav.capacity() - 44) / 2) assertEquals(index % 30000, wav.getShort(44 + index * 2).toInt())
        // Each read is stamped with the time of the samples before it: one recorder buffer (at
        // least 1024 samples) at 48 kHz.
        val samplesPerRead = maxOf(AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048) / 2
        // The first read is stamped 0, since no samples come before it.
        assertEquals(0L, timestamps[0])
        assertEquals(samplesPerRead * 1_000_000L / 48000, timestamps[1])
    }

    @Test
    fun aFailedMicrophoneReadLeavesTheRecordingRunning() = runBlocking {
        // The first read reports an error code (as when the microphone is busy), later reads give
        // samples.
        var reads = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
                // reads is incremented on every call, so only the first read returns the negative
                // error code.
                if (reads++ == 0) return AudioRecord.ERROR_INVALID_OPERATION
                val shorts = buffer.order(ByteOrder.nativeOrder()).asShortBuffer()
                repeat(sizeInBytes / 2) { shorts.put(7) }
                return sizeInBytes
            }
        })
        val path = File(RuntimeEnvironment.getApplication().cacheDir, "busy.wav").path
        val config = MediaConfig.AudioConfig(numChannels = 1, sampleRate = 48000, bitrate = 96_000)
        val controller = VoiceOverController(AppDispatchers())
        val timestamps = mutableListOf<Long>()

        val recording = launch(Dispatchers.Default) {
            controller.start(path, config, status = {}, latestTimeStamp = { timestamps.add(it) })
        }
        // The wait also ends if the recording job stops, so a recording that quits on the error
        // ends the wait and the assertions below decide the outcome.
        withContext(Dispatchers.Default) { while (timestamps.size < 3 && recording.isActive) Thread.sleep(5) }
        controller.stopRecording(path)
        recording.join()

        // The failed read adds nothing; the samples of the later reads follow the header.
        val wav = ByteBuffer.wrap(File(path).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        // Data after the header shows that the later reads were written.
        assertTrue(wav.capacity() > 44)
        assertEquals(wav.capacity() - 44, wav.getInt(40))
        // Every sample is 7, so nothing from the failed read reached the file.
        for (index in 0 until (wav.capacity() - 44) / 2) assertEquals(7, wav.getShort(44 + index * 2).toInt())
    }
}
