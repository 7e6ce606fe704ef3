/*
 * Draws an audio waveform across timeline frames by fetching amplitude bytes from an
 * AudioThumbnailer in one-second chunks and resampling them to screen width. setFrameAttributes
 * and window attachment rebuild the thumbnailer and its coroutine scope when the source changes.
 * requestTs then fills masterByteArrayDump with raw chunks, keyed by their second-aligned start in
 * milliseconds, and invalidates the view. onDraw splits the visible time span at second
 * boundaries, resamples each raw chunk into scaledByteArrayCache at the current pixels-per-second
 * density and hands the bytes to WaveFormView. Both caches are cleared when a new thumbnailer is
 * prepared, and the scaled cache is also cleared when frameDuration changes.
 */
package io.invideo.muses.androidInVideo.feature.timeline.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import io.invideo.muses.androidInvideo.core.ui.base.dpToPixelFloat
import io.invideo.muses.androidInvideo.core.ui.waveformview.WaveFormView
import io.invideo.shared.libs.dsa.CommonEntrySizeByteArrayCache
import io.invideo.shared.libs.media.thumbnailer.AudioData
import io.invideo.shared.libs.media.thumbnailer.AudioThumbnailer
import java.nio.ByteBuffer
import kotlin.math.ceil
import kotlin.math.min
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class AudioFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseFrameView(context, attrs, defStyle) {
    companion object {
        /**
         * Byte limit for the raw per-second chunks; the scaled cache below gets 2 MiB.
         */
        private const val AUDIO_CACHE_MAX_SIZE = 5 * 1024 * 1024
        private const val SCALED_AUDIO_CACHE_MAX_SIZE = 2 * 1024 * 1024
        private const val WAVE_WIDTH = 1f

        private const val MS_PER_SEC = 1_000L
        /**
         * Chunk length in milliseconds; every cache key is a multiple of it, so 2300 ms falls
         * under key 2000.
         */
        private const val DURATION_PER_SAMPLE = 1_000L
    }

    private var job: Job? = null
    /**
     * A 1x1 placeholder, replaced by getScaledBufferData with a bitmap as wide as the input chunk.
     */
    private var bitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)

    private var viewCoroutineScope: CoroutineScope? = null
    private lateinit var thumbnailer: AudioThumbnailer
    private var audioData: AudioData? = null

    private var isVoiceOver = false
    internal var isRecording = false
    private var isFrameUpdateEnabled = false

    /**
     * Shares the host's attributes and draws bars one dp wide directly onto this view's canvas.
     */
    private val waveFormView = WaveFormView(context, attrs, defStyle).apply {
        this.waveWidth = context.dpToPixelFloat(WAVE_WIDTH)
    }

    /**
     * Raw thumbnailer bytes per one-second chunk; its sample size is set to the thumbnailer's
     * effective sample rate once preparation finishes.
     */
    internal val masterByteArrayDump = CommonEntrySizeByteArrayCache<Long>(AUDIO_CACHE_MAX_SIZE)
    /**
     * Per-second chunks resampled to one byte per on-screen wave bar, valid only for the current
     * frameWidth and frameDuration.
     */
    private val scaledByteArrayCache = CommonEntrySizeByteArrayCache<Long>(SCALED_AUDIO_CACHE_MAX_SIZE)

    override fun setFrameAttributes(
        itemId: String,
        startTime: Duration,
        duration: Duration,
        source: String,
        frameDuration: Duration,
        speed: Float,
        isBaseMedia: Boolean
    ) {
        audioData = AudioData(
            path = source,
            startTime = startTime,
            endTime = startTime + duration,
        )

        // Scaled entries were sized for the old pixels-per-second density, so they are dropped
        // when it changes.
        if (frameDuration != prevFrameDuration) {
            scaledByteArrayCache.clear()
            prevFrameDuration = frameDuration
        }

        // Pixels per second, e.g. a frameWidth of 120 with a frameDuration of 0.5 s gives 240
        // bytes per scaled chunk.
        val sampleSize = (frameWidth / frameDuration.toDouble(DurationUnit.SECONDS)).toInt()
        scaledByteArrayCache.setSampleSize(sampleSize)

        this.forceFetch = true
        forcePrepare()
        super.setFrameAttributes(itemId, startTime, duration, source, frameDuration, speed, isBaseMedia)
    }

    fun setFrameUpdateEnabled(enabled: Boolean) {
        isFrameUpdateEnabled = enabled
    }

    fun handleVoiceOverCase(isVoiceOver: Boolean, isRecording: Boolean) {
        this.isVoiceOver = isVoiceOver
        this.isRecording = isRecording
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        forcePrepare()
    }

    private fun forcePrepare() {
        // Nothing is fetched until setFrameUpdateEnabled(true) has been called.
        if (shouldPrepareNewThumbnailer() && isFrameUpdateEnabled) {
            prepareThumbnailer()
            forceRequest()
        }
    }

    private fun shouldPrepareNewThumbnailer(): Boolean {
        // A new thumbnailer is needed when none exists yet, when the current one is marked for
        // disposal, or when its audio data no longer equals the view's.
        return !::thumbnailer.isInitialized || (thumbnailer.toBeDisposed() || (audioData != thumbnailer.audioData))
    }

    private fun prepareThumbnailer() {
        val audioData = this.audioData ?: return

        // Retires the previous scope and thumbnailer before the scope field is overwritten.
        dispose()
        // Creating necessary instances
        viewCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        // Clearing cache
        masterByteArrayDump.clear()
        scaledByteArrayCache.clear()

        val currentThumbnailer = AudioThumbnailer(
            context = context,
            audioData = audioData,
        )

        // Preparing and starting thumbnailer
        viewCoroutineScope?.launch {
            currentThumbnailer.prepare(isRecording) {
                // The master sample size can only be known after preparation, because it comes
                // from the thumbnailer's effective sample rate.
                masterByteArrayDump.setSampleSize(currentThumbnailer.effectiveSampleRate.toInt())
            }
            currentThumbnailer.start()
        }

        thumbnailer = currentThumbnailer
    }

    private fun dispose() {
        // Passes null when no thumbnailer has been created yet.
        disposeScopeAndThumbnailer(viewCoroutineScope, if (::thumbnailer.isInitialized) thumbnailer else null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
    }

    private fun disposeScopeAndThumbnailer(
        coroutineScope: CoroutineScope?,
        thumbnailer: AudioThumbnailer?
    ) {
        // Disposal runs as a coroutine inside the scope being retired, which then cancels itself;
        // with a null scope nothing is launched.
        coroutineScope?.launch {
            thumbnailer?.dispose()
            coroutineScope.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // No waveform is painted while recording.
        if (isRecording) return
        generateRangesWithIncrement(
            start = thumbTs(xLeft).toLong(DurationUnit.MILLISECONDS),
            end = thumbTs(xRight).toLong(DurationUnit.MILLISECONDS),
            rangeDist = DURATION_PER_SAMPLE
        ).forEach { (startTimeMs, endTimeMs) ->
            val dataToDraw = getScaledByteArray(startTimeMs, endTimeMs) ?: return@forEach
            // The destination rect spans the piece's x range and the full view height.
            waveFormView.drawRect(canvas, computeRect(startTimeMs, endTimeMs), dataToDraw)
        }
    }

    // IMPORTANT: Non-fucking-trivial function explained below
    // Absolute code explanation
    /////////////////////////////
    /// Every timeline frame is a range of wave bars, which are presented in masterByteArrayDump.
    /// On screen we don't show all of them, so we scale them to compressed byte arrays with each byte being
    /// presented as a wave bar on the screen.
    /// We don't really need the whole range since we won't be able to see it ever,
    /// so we are creating an object, prepared for drawing on the screen. (a fucking loud statement)
    /////////////////////////////
    private fun getScaledByteArray(startExactMs: Long, endTimeExactMs: Long): ByteArray? {
        // Absolute end of this item's audio, used to cap the chunk end.
        val audioEndTime = (startDuration + duration)

        // relative to 1000 ms
        val roundedStartMs = startExactMs - startExactMs % DURATION_PER_SAMPLE

        // if not present in scaled byte array cache,
        // scaled byte array is created, to save buffer.
        if (scaledByteArrayCache.get(roundedStartMs) == null) {
            val rawBuffer = masterByteArrayDump.get(roundedStartMs)

            rawBuffer?.let { data ->
                val targetEnd = (ceil(endTimeExactMs / 1000.0) * 1000).toLong()
                    .coerceAtMost(audioEndTime.inWholeMilliseconds)

                val buffer: ByteBuffer = ByteBuffer.wrap(data)

                saveBufferToScaledCache(buffer, roundedStartMs, targetEnd)
            }
        }

        // A piece covering a whole second uses the full scaled entry; a shorter piece such as
        // 2300–3000 ms requests the fraction 0.3 to 1.0 of entry 2000.
        return if (endTimeExactMs - startExactMs >= DURATION_PER_SAMPLE) { // minimum scale change
            scaledByteArrayCache.get(roundedStartMs)
        } else {
            val startAlignedMs = startExactMs - roundedStartMs
            val endAlignedMs = endTimeExactMs - roundedStartMs
            scaledByteArrayCache.get(roundedStartMs, startAlignedMs / 1000.0 to endAlignedMs / 1000.0)
        }
    }

    private fun computeRect(startTimeMs: Long, endTimeMs: Long): Rect {
        val startX: Int = getX(startTimeMs).toInt()
        val endX: Int = getX(endTimeMs).toInt()

        return Rect(startX, 0, endX, height)
    }

    /**
     * Duration divided by Duration gives a Double, e.g. 3000 ms with a 1 s start and 2 s frames
     * gives 1.0 × (100 / 1) = 100 px for a frameWidth of 100 at speed 1.
     */
    private fun getX(timeMs: Long) =
        ((timeMs.toDuration(DurationUnit.MILLISECONDS) - startDuration) / frameDuration) * (frameWidth / currentSpeed)

    private fun generateRangesWithIncrement(
        start: Long,
        end: Long,
        rangeDist: Long
    ): List<Pair<Long, Long>> {
        // Distance to the next multiple: for start 2300 this is 700, and for an exact multiple
        // such as 2000 it is a full 1000.
        val startDiff = rangeDist - (start % rangeDist)

        val startRemainder = start + startDiff
        // With start 2300 and end 5100 the points are 2300, 3000, 4000, 5000 and 5100. distinct
        // removes the repeated point when end lies on a boundary, so no zero-length pair appears.
        return (listOf(start) + (startRemainder..end step rangeDist) + listOf(end))
            .distinct()
            .zipWithNext()
    }

    override fun requestTs(frames: List<Frame>) {
        if (!isFrameUpdateEnabled) return
        // The scope captured at launch is compared after each fetch to detect a thumbnailer swap.
        val requestScope = viewCoroutineScope
        job = requestScope?.launch {
            ensureActive()
            val sortedFrames = frames.sortedBy { it.ts.inWholeMilliseconds }
            if (sortedFrames.isEmpty()) return@launch

            val audioEndTime = (startDuration + duration)

            // toInt truncates, so a first frame at 1.4 s starts fetching at 1000 ms.
            val frameStartTime = sortedFrames.first().ts.toInt(DurationUnit.SECONDS) * 1000L
            val targetStartTime = frameStartTime
            // For a last frame at 3.2 s lasting 1 s, 4.2 s rounds up to 5000 ms, giving the chunks
            // 1000–2000 through 4000–5000.
            var targetEnd = (ceil((sortedFrames.last().let { it.ts + it.frameDuration }).toDouble(DurationUnit.SECONDS)) * 1000).toLong()
                .coerceAtMost(audioEndTime.inWholeMilliseconds)
            if (targetStartTime >= audioEndTime.toDouble(DurationUnit.MILLISECONDS)) {
                return@launch
            }

            // fetching missing one-second chunks into the master cache
            for (startTime in (targetStartTime until targetEnd step DURATION_PER_SAMPLE)) {
                val endTime = min(startTime + MS_PER_SEC, targetEnd)
                val masterTimeFloor = startTime
                // Chunks already cached are not fetched again, which is why cancelTs can leave
                // running work alone.
                if (masterByteArrayDump.get(masterTimeFloor) == null) {
                    val data = queryDataFromThumbnailer(masterTimeFloor, endTime)
                    // Data for a source that has since been replaced is not stored.
                    if (viewCoroutineScope !== requestScope) return@launch
                    masterByteArrayDump.put(masterTimeFloor, data)
                }
                // Invalidating after each chunk lets onDraw show data as soon as it arrives.
                invalidate()
            }
        }
    }

    private suspend fun queryDataFromThumbnailer(startTimeFloor: Long, endTime: Long): ByteArray {
        val startDurationMs = startDuration.toLong(DurationUnit.MILLISECONDS)
        val thumbnailer = this.thumbnailer

        // Chunk keys are absolute times; the thumbnailer is queried relative to the item's start,
        // clamped at zero.
        val relativeStartTime = (startTimeFloor - startDurationMs).coerceAtLeast(0)
        val relativeEndTime = (endTime - startDurationMs).coerceAtLeast(0)

        val byteData: ByteArray = thumbnailer.getAudioData(relativeStartTime, relativeEndTime)
        // When a chunk begins before the item's start, zero bytes are prepended for the gap. For
        // example, a 1500 ms start and the chunk at 1000 with 100 bytes per second gives 50 zero
        // bytes, so the data lines up with the second boundary.
        val offset = (startDurationMs - startTimeFloor).coerceAtLeast(0)
        val offsetDataLen = (offset * this.thumbnailer.effectiveSampleRate/1000.0).toInt()

        return ByteArray(offsetDataLen) + byteData
    }

    private fun saveBufferToScaledCache(
        inputBuffer: ByteBuffer,
        startTimeMs: Long,
        endTimeMS: Long
    ) {
        if (scaledByteArrayCache.get(startTimeMs) == null) {
            // Output bytes equal seconds times pixels per second, e.g. a full second at 50 px/s
            // gives 50; a non-positive count stores nothing.
            val outputSampleCount = ((endTimeMS - startTimeMs) / 1000.0 * frameWidth / frameDuration.toDouble(DurationUnit.SECONDS)).toInt()
            if (outputSampleCount <= 0) return

            val inputSampleCount = inputBuffer.limit()

            val outputBuffer = ByteBuffer.allocate(outputSampleCount)
            val scaledOutputBuffer = getScaledBufferData(inputSampleCount, outputSampleCount, inputBuffer, outputBuffer)

            val data = scaledOutputBuffer.array()
            scaledByteArrayCache.put(startTimeMs, data)
        }
    }

    private fun getScaledBufferData(
        inputSampleCount: Int,
        outputSampleCount: Int,
        inputBuffer: ByteBuffer,
        outputBuffer: ByteBuffer
    ): ByteBuffer {
        // The input bytes become one row of an ALPHA_8 bitmap, one byte per pixel, which the
        // platform scaler then resamples.
        if (inputSampleCount != bitmap.width) {
            bitmap = Bitmap.createBitmap(inputSampleCount, 1, Bitmap.Config.ALPHA_8)
        }
        // copyPixelsFromBuffer reads from the buffer's current position, so it is rewound first.
        inputBuffer.position(0)
        bitmap.copyPixelsFromBuffer(inputBuffer)
        // Unfiltered scaling picks samples rather than averaging them, so bar heights keep
        // original byte values.
        val scaled = Bitmap.createScaledBitmap(bitmap, outputSampleCount, 1, false)
        scaled.copyPixelsToBuffer(outputBuffer)
        // Rewound so that array() and later reads start at the first scaled byte.
        outputBuffer.position(0)
        return outputBuffer
    }

    override fun cancelTs(frames: List<Frame>) {
        // Noop - Skip cancel operations.
        // Audio data is cached in CommonEntrySizeByteArrayCache.
    }

    override fun fillColor() = true
}
