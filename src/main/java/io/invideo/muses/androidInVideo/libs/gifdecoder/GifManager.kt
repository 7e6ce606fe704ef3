package io.invideo.muses.androidInvideo.libs.gifdecoder

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import io.invideo.muses.androidInvideo.libs.gifdecoder.lib.StandardBitmapProvider
import java.io.File

/**
 * Decodes a GIF file with Glide's decoder. getFrameAt answers the frame shown at a time (the GIF
 * loops, so times past its end wrap around); start plays the frames once, reporting each through
 * the callback.
 */
class GifManager(private val callback: GifCallback) {

    interface GifCallback {
        fun onGIFDecoderReady()
        fun onFrameAvailable(nextFrame: Bitmap?, timeMs: Int, frameCount: Int)
        fun onNextFrame(delay: Int, frameCount: Int)
        fun onError(file: File?)
    }

    private var gifFile: File? = null
    private var decoder: GifDecoder? = null
    /** Start time in ms of each frame, and the time the last frame ends. */
    private var frameStartMs: IntArray = IntArray(0)
    private var totalDurationMs: Int = 0
    private val handler = Handler(Looper.getMainLooper())
    private var playingIndex = 0
    private val playNextFrame: Runnable = Runnable { showNextFrame() }

    fun setGifUri(path: String) {
        gifFile = File(path)
    }

    fun initWithUri() {
        val file = gifFile
        val gifDecoder = StandardGifDecoder(StandardBitmapProvider())
        val status = if (file != null && file.exists()) gifDecoder.read(file.readBytes()) else GifDecoder.STATUS_OPEN_ERROR
        if (status != GifDecoder.STATUS_OK || gifDecoder.frameCount == 0) {
            callback.onError(file)
            return
        }
        var time = 0
        frameStartMs = IntArray(gifDecoder.frameCount) { index ->
            time.also { time += gifDecoder.getDelay(index) }
        }
        totalDurationMs = time
        decoder = gifDecoder
        callback.onGIFDecoderReady()
    }

    fun start() {
        if (decoder == null) return
        stop()
        playingIndex = 0
        handler.post(playNextFrame)
    }

    fun stop() {
        handler.removeCallbacks(playNextFrame)
    }

    /**
     * The frame shown at timeMs, or null when the GIF could not be decoded.
     */
    @Synchronized
    fun getFrameAt(timeMs: Int): Bitmap? {
        val gifDecoder = decoder ?: return null
        val time = if (totalDurationMs > 0) timeMs.mod(totalDurationMs) else 0
        val index = frameStartMs.indexOfLast { it <= time }.coerceAtLeast(0)
        return decodeFrame(gifDecoder, index)
    }

    private fun showNextFrame() {
        val gifDecoder = decoder ?: return
        if (playingIndex >= gifDecoder.frameCount) return
        val frame = synchronized(this) { decodeFrame(gifDecoder, playingIndex) }
        val delay = gifDecoder.getDelay(playingIndex)
        callback.onFrameAvailable(frame, frameStartMs[playingIndex], gifDecoder.frameCount)
        callback.onNextFrame(delay, gifDecoder.frameCount)
        playingIndex++
        if (playingIndex < gifDecoder.frameCount) handler.postDelayed(playNextFrame, delay.toLong())
    }

    /**
     * Frames are drawn over the ones before them, so a frame is decoded by replaying from the first.
     */
    private fun decodeFrame(gifDecoder: GifDecoder, index: Int): Bitmap? {
        gifDecoder.resetFrameIndex()
        var frame: Bitmap? = null
        repeat(index + 1) {
            gifDecoder.advance()
            frame = gifDecoder.nextFrame
        }
        return frame
    }
}
