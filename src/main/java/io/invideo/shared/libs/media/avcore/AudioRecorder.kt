/*
 * Records 16-bit PCM audio from the microphone with AudioRecord, using the settings in
 * MediaConfig.AudioConfig, and hands out timestamped chunks. init must be called before start,
 * stop, release or read, because it creates audioRecord and sizes the read chunk. read fills the
 * caller's buffer and derives each chunk's timestamp from the number of samples read so far, not
 * from a clock.
 */
package io.invideo.shared.libs.media.avcore

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.nio.ByteBuffer
import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class AudioRecorder(private val config: MediaConfig.AudioConfig) : IAudioRecorder {
    private lateinit var audioRecord: AudioRecord
    private var minBufferSize = 0
    private var samplesRead = 0
    private var timestampUs = 0L

    override fun init() {
        val channelConfig = when (config.numChannels) {
            1 -> AudioFormat.CHANNEL_IN_MONO
            2 -> AudioFormat.CHANNEL_IN_STEREO
            else -> AudioFormat.CHANNEL_IN_DEFAULT
        }

        minBufferSize = AudioRecord.getMinBufferSize(
            config.sampleRate,
            channelConfig,
            audioFormat
        )

        // The read size is at least 1024 samples per channel, even when the platform minimum is
        // smaller; for stereo that is 2 * 2 * 1024 = 4096 bytes.
        val tmpSize = config.numChannels * BYTES_PER_CHANNEL * SAMPLES_PER_FRAME
        minBufferSize = max(minBufferSize, tmpSize)

        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            config.sampleRate,
            channelConfig,
            audioFormat,
            minBufferSize
        )
    }

    /**
     * Does nothing; capture continues until stop.
     */
    override fun pause() {
    }

    override fun start() {
        audioRecord.startRecording()
    }


    override fun stop() {
        audioRecord.stop()
    }


    override fun release() {
        audioRecord.release()
    }

    override fun read(buffer: ByteBuffer): Duration {
        buffer.position(0)
        // Advance by the duration of the samples read in the previous call
        timestampUs += (samplesRead.toDouble() / config.sampleRate).toDuration(DurationUnit.SECONDS).inWholeMicroseconds
        // Negative error codes from read are clamped to 0, which gives an empty buffer and no
        // timestamp advance on the next call.
        val sizeRead = audioRecord.read(buffer, minBufferSize).coerceAtLeast(0)
        // Converts bytes to samples per channel: 4096 stereo bytes is 4096 / 2 / 2 = 1024 samples,
        // which at 44100 Hz moves the next timestamp forward by 23219 µs.
        samplesRead = sizeRead / config.numChannels / BYTES_PER_CHANNEL
        buffer.limit(sizeRead)
        buffer.position(0)
        // The returned time marks the start of this chunk, so the first chunk is at 0.
        return timestampUs.toDuration(DurationUnit.MICROSECONDS)
    }

    companion object {
        private const val SAMPLES_PER_FRAME = 1024
        private const val BYTES_PER_CHANNEL = 2
        private const val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    }
}
