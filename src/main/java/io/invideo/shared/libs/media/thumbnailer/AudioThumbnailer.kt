/*
 * Decodes one time slice of an audio file, or a raw recording, into a very low-rate mono stream
 * and gathers the output in one direct byte buffer, so callers can read coarse amplitude data for
 * any time range in the slice. `prepare` must run first: it builds the source and the transcoder
 * pipeline, computes the real output rate, sizes the buffer and writes leading zeros for encoder
 * delay. `start` then drives the pipeline and appends bytes until end of stream or until the slice
 * length is covered. `getAudioData` polls on the same single thread until enough bytes exist,
 * padding with zeros after end of stream, and copies them out. `dispose` releases the pipeline and
 * closes the thread.
 */
package io.invideo.shared.libs.media.thumbnailer

import android.content.Context
import android.media.MediaFormat
import android.net.Uri
import android.os.Build

import com.otaliastudios.transcoder.common.TrackType
import com.otaliastudios.transcoder.common.TrackType.AUDIO
import com.otaliastudios.transcoder.internal.DataSources
import com.otaliastudios.transcoder.internal.audio.AudioEngine
import com.otaliastudios.transcoder.internal.codec.Decoder
import com.otaliastudios.transcoder.internal.data.Reader
import com.otaliastudios.transcoder.internal.pipeline.CustomPipeline
import com.otaliastudios.transcoder.internal.pipeline.State
import com.otaliastudios.transcoder.internal.pipeline.plus
import com.otaliastudios.transcoder.source.ClipDataSource
import com.otaliastudios.transcoder.source.DataSource
import com.otaliastudios.transcoder.source.UriDataSource
import com.otaliastudios.transcoder.stretch.DefaultAudioStretcher

import io.invideo.shared.libs.media.avcore.ignoringEOS
import io.invideo.shared.libs.media.avcore.MediaConfig
import io.invideo.shared.libs.media.avcore.RawAudioDataSource
import io.invideo.shared.libs.media.exporter.DummyAudioSource
import io.invideo.shared.libs.media.exporter.EncoderBridge

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Each instance serves the single slice described by `audioData`, and its buffer is sized for that
 * slice alone.
 */
class AudioThumbnailer(
    private val context: Context,
    val audioData: AudioData
) {
    /**
     * Every suspend method switches to this one thread, so the buffer, flags and counters are
     * touched from a single thread, and `start` and `getAudioData` interleave only at their
     * suspension points.
     */
    private val dispatcher = kotlinx.coroutines.newSingleThreadContext("AudioThumbnailer")
    private val newSingleThreadContext: CoroutineContext = dispatcher
    private var isDisposed = false

    /**
     * Set by `start` when the pipeline ends or the slice is filled; `getAudioData` uses it to stop
     * waiting and pad with zeros.
     */
    private var eosReached = false
    private lateinit var pipeline: CustomPipeline
    private lateinit var masterByteBuffer: ByteBuffer

    // Duration of the specific slice (start to end time)
    private val playDuration = audioData.endTime - audioData.startTime
    /**
     * Each decoded short becomes one byte in `masterByteBuffer`, so this equals the bytes appended
     * so far and is the upper bound for reads.
     */
    private var totalShortsRead = 0

    // We store the effective rate here so getAudioData() can use it
    var effectiveSampleRate: Double = 0.0
        private set

    /**
     * Read by the predicate handed to `ignoringEOS` for recording sources; `stop` and `dispose`
     * set it.
     */
    internal var stopGenerating = false

    suspend fun prepare(isRecording: Boolean, onPrepared: (() -> Unit)? = null) =
        withContext(newSingleThreadContext) {
            eosReached = false
            // 1. Setup Source (Reader)
            val dataSources = DataSources(
                emptyList(),
                listOf<DataSource>(
                    if (isRecording) RawAudioDataSource(audioData.path)
                    else ClipDataSource(
                        UriDataSource(context, Uri.parse(audioData.path)),
                        audioData.startTime.inWholeMicroseconds,
                        audioData.endTime.inWholeMicroseconds
                    ),
                )
            )

            // Only recording sources are wrapped, with `stopGenerating` as the predicate.
            val audioSource = dataSources[TrackType.AUDIO][0].let {
                if (isRecording) return@let ignoringEOS(it) { stopGenerating }
                it
            }

            val inputFormat = audioSource.getTrackFormat(AUDIO)
            // Only the clip source is selected and rewound here; the recording source is used as
            // returned.
            if (!isRecording) {
                audioSource.selectTrack(AUDIO)
                audioSource.seekTo(0)
            }

            // 2. Calculate Effective Sample Rate
            // Instead of trusting targetSampleRate, we calculate what the pipeline
            // will actually output based on the input's Max Input Size.
            effectiveSampleRate =
                calculateEffectiveSampleRate(inputFormat, audioConfig.sampleRate)

            // 3. Setup Pipeline Output (Dummy Target for Encoder)
            // We pass the CALCULATED rate here.
            val finalConfig = audioConfig.copy(sampleRate = effectiveSampleRate.toInt())

            // Create a fake source just to hold the format for the pipeline steps
            val dummySource = DummyAudioSource(finalConfig)

            // The output format comes from the dummy source, so the engine resamples to mono at
            // the effective rate rather than the nominal 100 Hz.
            pipeline = createAudioPipeline(audioSource, dummySource.getTrackFormat(AUDIO)!!)

            // 4. Allocate Buffer
            val originalSampleRate = inputFormat?.getInteger(MediaFormat.KEY_SAMPLE_RATE) ?: DEFAULT_SAMPLE_RATE

            // Example: a 10 s slice at an effective rate of 141 gives 10 × 141 × 2 = 2820 bytes.
            masterByteBuffer =
                ByteBuffer.allocateDirect(
                    (playDuration.toDouble(DurationUnit.SECONDS) * effectiveSampleRate * BYTES_PER_SHORT).toInt()
                ) // 2 bytes per mono short
                    .order(ByteOrder.nativeOrder())

            // 5. Handle Encoder Delay
            // We calculate the delay using the EFFECTIVE rate we are now encoding at
            val encoderDelaySamples = calculateEncoderDelay(inputFormat)
            // Example: pre-R mono MP3 at 48 kHz with rate 141 gives 576 × 2 × 141 / 48000 ≈ 3.38,
            // truncated to 3 bytes.
            val silenceBytes =
                ((encoderDelaySamples * 2) * effectiveSampleRate / originalSampleRate).toInt()

            // These zero bytes count in `totalShortsRead`, so decoded data lands after them and
            // read indices include the delay.
            appendStaticDataToMaster(silenceBytes, 0.toByte())

            onPrepared?.invoke()
        }

    /**
     * Stages run in order: reader, decoder configured with the input track format, stretch and
     * resample through the 2 kHz intermediate rate to `outputFormat`, then the encoder bridge that
     * yields the output buffers.
     */
    private fun createAudioPipeline(
        inputAudioSource: DataSource,
        outputFormat: MediaFormat
    ): CustomPipeline =
        with(inputAudioSource.getTrackFormat(AUDIO)) {
            CustomPipeline.build("Audio") {
                Reader(inputAudioSource, TrackType.AUDIO) +
                    Decoder(this@with!!, true) +
                    AudioEngine(
                        DefaultAudioStretcher(),
                        IntermediateNormalizeResampler(INTERMEDIATE_SAMPLE_RATE),
                        outputFormat
                    ) +
                    EncoderBridge()
            }
        }

    // Sample rate the pipeline actually produces for the given input format
    private fun calculateEffectiveSampleRate(format: MediaFormat?, targetSampleRate: Int): Double {
        // Worked example: input 48000 with a 1024 frame and target 100 gives batch ceil(2.133) =
        // 3, then ceil(3 × 48000 / 1024) = ceil(140.625) = 141.
        val inputRate = format?.getInteger(MediaFormat.KEY_SAMPLE_RATE) ?: DEFAULT_SAMPLE_RATE
        // Default to 1024, or 1152 for MP3 when the max input size is missing
        val maxInput = try {
            (format?.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)?.let { it / 2 })
        } catch (_: NullPointerException) {
            // `MediaFormat.getInteger` throws NullPointerException for a missing key, which is
            // what selects the frame-size fallback here.
            if (format?.getString(MediaFormat.KEY_MIME)?.contains("audio/mpeg") == true) MP3_SAMPLES_PER_FRAME else SAMPLES_PER_FRAME
        } ?: SAMPLES_PER_FRAME

        // Samples per batch at the target rate, rounded up.
        // This characterizes the "grid" that the encoder writes data into.
        val batchSize =
            kotlin.math.ceil(targetSampleRate.toDouble() / inputRate * maxInput)

        // The actual rate achievable is restricted to multiples of (InputRate / MaxInput)
        // But simplified: (batchSize / MaxInputRaw) * InputRate

        return kotlin.math.ceil(batchSize * inputRate.toFloat() / maxInput).toDouble()
    }

    /**
     * Loops until cancelled, disposed, end of stream, or the slice length is exceeded; on the
     * first and last of those, the pipeline is also released.
     */
    suspend fun start() {
        withContext(newSingleThreadContext) {
            while (isActive && !isDisposed) {
                // Cancellation is rethrown as-is. For other errors, `ensureActive` first turns
                // them into cancellation if the coroutine was cancelled meanwhile.
                val state = try {
                    pipeline.execute()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    ensureActive()
                    throw e
                }
                when (state) {
                    is State.Eos -> {
                        eosReached = true
                        releasePipeline()
                        return@withContext
                    }

                    is State.Ok -> {
                        // The pipeline output is read as shorts; a null buffer appends nothing for
                        // this step.
                        val buffer = state.value.buffer?.asShortBuffer()
                        // The check runs before appending, so the chunk that crosses the limit was
                        // already stored. Example: 10 s at 141 stops once more than 1410 entries
                        // exist.
                        if (totalShortsRead > (playDuration.toDouble(DurationUnit.SECONDS) * effectiveSampleRate)) {
                            eosReached = true
                            releasePipeline()
                            return@withContext
                        }
                        buffer?.let {
                            totalShortsRead += it.limit()
                            for (i in 0..<it.limit()) {
                                // `toByte` keeps only the low 8 bits of each short.
                                masterByteBuffer.put(it[i].toByte())
                            }
                        }
                    }

                    else -> {}
                }
                // Gives `getAudioData`, waiting on the same thread, a chance to run between
                // pipeline steps.
                yield()
            }
        }
    }

    /**
     * Release can be reached twice, from `start` at end of stream and again from `dispose`, so
     * errors here are swallowed.
     */
    private suspend fun releasePipeline() {
        withContext(newSingleThreadContext) {
            try {
                pipeline.release()
            } catch (_: Exception) {
                println("AudioThumbnailer: pipeline has already been released")
            }
        }
    }

    fun toBeDisposed(): Boolean {
        return isDisposed
    }

    /**
     * `prepare` assigns the pipeline and then the buffer with no suspension in between, so a
     * caller on this thread never sees one without the other.
     */
    private fun canProduceFrames(): Boolean {
        return this::pipeline.isInitialized && masterByteBuffer.hasRemaining()
    }

    /**
     * Times are milliseconds from the slice start. Example: 1000–2000 ms at 141 Hz gives start
     * index 141 and 141 bytes.
     */
    suspend fun getAudioData(startTimeMs: Long, endTimeMs: Long): ByteArray =
        withContext(newSingleThreadContext) {
            // Wait for initialization
            while (!canProduceFrames()) {
                yield()
            }

            // Convert ms to sample indices at the effective rate
            val startIndex =
                (startTimeMs.toDuration(DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS) * effectiveSampleRate).toInt()
            val availableDataSize =
                (effectiveSampleRate * (endTimeMs - startTimeMs).toDuration(DurationUnit.MILLISECONDS).toDouble(DurationUnit.SECONDS)).toInt()

            var waitCount = 0
            // Wait for enough data to be "buffered" ahead of the requested play head
            while (!dataAvailable(startIndex, availableDataSize)) {
                // After end of stream, waiting lasts `RETRY_COUNT` × `DELAY_MS`, about 500 ms,
                // before padding.
                if (eosReached) {
                    // If EOS reached but we still need data, it means we are at the very end.
                    // We must fill the rest with zeros to avoid hanging.
                    if (waitCount == RETRY_COUNT) {
                        // Example: start 1400, size 141, 1500 written gives 41 zero bytes. Padding
                        // brings the count to exactly the end index, which the strict check still
                        // rejects, hence the break.
                        val missingShorts = (startIndex + availableDataSize) - totalShortsRead
                        appendStaticDataToMaster(missingShorts, 0.toByte())
                        break
                    }
                    ++waitCount
                }
                // Suspends rather than spins so `start` can keep filling the buffer on the shared
                // thread.
                delay(DELAY_MS)
            }

            fetchData(startIndex, availableDataSize)
        }

    /**
     * Reads at an absolute position and then restores the write position, so `start` keeps
     * appending where it left off.
     */
    private fun fetchData(position: Int, availableDataSize: Int): ByteArray {
        val currentPos = masterByteBuffer.position()
        masterByteBuffer.position(position)
        val data = ByteArray(availableDataSize)
        masterByteBuffer.get(data, 0, availableDataSize)
        masterByteBuffer.position(currentPos)
        return data
    }

    /**
     * The comparison is strict, so exactly `index + availableDataSize` entries written still
     * counts as not available.
     */
    private fun dataAvailable(index: Int, availableDataSize: Int): Boolean {
        return totalShortsRead > index + availableDataSize
    }

    /**
     * Writes at the current buffer position and counts the bytes like decoded data.
     */
    private fun appendStaticDataToMaster(bufferSize: Int, staticValue: Byte) {
        repeat(bufferSize) {
            masterByteBuffer.put(staticValue)
        }
        totalShortsRead += bufferSize
    }

    /**
     * Returns a count in shorts, summed over channels. Example: a stereo MP3 on R or older gives 2
     * × 576 = 1152; other formats there give 0.
     */
    private fun calculateEncoderDelay(format: MediaFormat?): Int {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (format?.containsKey(MediaFormat.KEY_ENCODER_DELAY) == true) {
                val delay = format.getInteger(MediaFormat.KEY_ENCODER_DELAY)
                val ch = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                delay * ch // Total shorts to skip
            } else 0
        } else {
            if (format?.getString(MediaFormat.KEY_MIME)?.contains("audio/mpeg") == true) {
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * MP3_ENCODER_DELAY
            } else 0
        }
    }

    /**
     * Truncates the fractional effective rate.
     */
    fun getSampleRate(): Int = effectiveSampleRate.toInt()

    /**
     * Only raises the flag; the pipeline loop in `start` keeps running until its own exit
     * conditions.
     */
    suspend fun stop() {
        withContext(newSingleThreadContext) {
            stopGenerating = true
        }
    }

    /**
     * Disposes the units and resources created by [prepare].
     */
    suspend fun dispose() {
        // Set before switching threads, so a running `start` loop exits on its next check.
        isDisposed = true
        withContext(newSingleThreadContext) {
            stopGenerating = true
            releasePipeline()
            if (::masterByteBuffer.isInitialized) masterByteBuffer.clear()
            dispatcher.close()
            newSingleThreadContext.cancel()
            eosReached = false
        }
    }

    private companion object {
        /**
         * Used only when sizing `masterByteBuffer`.
         */
        private const val BYTES_PER_SHORT = 2

        // Output Config
        private val audioConfig = MediaConfig.AudioConfig(
            numChannels = 1,
            sampleRate = 100,
            bitrate = 128_000
        )

        // Intermediate resampling rate
        const val INTERMEDIATE_SAMPLE_RATE = 2_000

        const val SAMPLES_PER_FRAME = 1024
        const val MP3_SAMPLES_PER_FRAME = 1152
        /**
         * Per-channel MP3 delay applied only on R or older.
         */
        const val MP3_ENCODER_DELAY = 576
        /**
         * Polling period; with `RETRY_COUNT`, this bounds the post-end-of-stream wait to about 500
         * ms.
         */
        const val DELAY_MS = 5L
        const val RETRY_COUNT = 100
        /**
         * Used whenever a format lacks a sample rate, in both rate and silence calculations.
         */
        const val DEFAULT_SAMPLE_RATE = 48_000
    }
}
