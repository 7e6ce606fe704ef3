/*
 * Feeds ExoPlayer video frames into Korvi through an Android SurfaceTexture. prepare creates the
 * surface pair once, counts frame-available callbacks in frameAvailable, and builds nativeImage
 * whenever the player reports a video size. render latches the newest image with updateTexImage
 * when that counter has moved and records the image's timestamp. It rebuilds the Korvi frame only
 * when the image is dirty or the texture transform changed. prepare must run before render can
 * draw anything, and close disposes nativeImage on the main dispatcher.
 */
package io.invideo.shared.libs.media.avcore

import android.content.Context
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.hr.HRTimeSpan
import com.soywiz.klock.hr.hr
import com.soywiz.korim.bitmap.slice
import com.soywiz.korim.bitmap.transformed
import com.soywiz.korma.geom.Matrix3D
import com.soywiz.korma.geom.scale
import com.soywiz.korma.geom.translate
import com.soywiz.korvi.KorviVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AndroidKorviVideoExoPlayer(context: Context) :
    AndroidKorviBaseExoPlayer(context) {
    private var forceUpdateFrame = false
    private lateinit var frame: KorviVideo.Frame
    /**
     * Incremented from the SurfaceTexture callback and the first-frame listener; Volatile makes
     * those increments visible to render.
     */
    @Volatile
    internal var frameAvailable = 0
    private var hasSurface = false
    internal lateinit var info: SurfaceTextureInfo
    lateinit var nativeImage: SurfaceNativeImage
    private var transformMat = FloatArray(16)
    private var prevTransformMat = FloatArray(16)
    internal var isNativeImageDirty = true
    /**
     * Holds the value of frameAvailable at the last updateTexImage. Starting at -1 keeps it
     * unequal to the reset counter of 0, so the first render after prepare always latches.
     */
    private var lastUpdatedFrame = -1

    fun clearVideoSurface() {
        player.clearVideoSurface()
    }

    override fun prepare() {
        super.prepare()
        resetVideoPlayerProperties()
        // The surface pair and its listener are created only once per instance; later prepare
        // calls reuse them and only reset the counters.
        if (!hasSurface) {
            info = SurfaceNativeImage.createSurfacePair()
            hasSurface = true
            info.texture.setOnFrameAvailableListener {
                frameAvailable++
            }
            // Player calls are posted through mainScope, so the surface may not be attached yet
            // when prepare returns.
            mainScope.launch {
                player.setVideoSurface(info.surface)

                player.playbackParameters = PlaybackParameters(1f)
                player.addListener(object : Player.Listener {
                    override fun onVideoSizeChanged(videoSize: VideoSize) {
                        super.onVideoSizeChanged(videoSize)
                        println(
                            "CREATE SURFACE FOR VIDEO: ${videoSize.width},${videoSize.height}"
                        )
                        // Each new video size wraps the same surface pair in a new nativeImage and
                        // marks it dirty, so render rebuilds frame.
                        nativeImage = SurfaceNativeImage(
                            videoSize.width,
                            videoSize.height,
                            info
                        )
                        isNativeImageDirty = true
                    }

                    override fun onRenderedFirstFrame() {
                        frameAvailable++
                        super.onRenderedFirstFrame()
                    }
                })
            }
        }
    }

    override fun render() {
        // Nothing can be drawn until the first onVideoSizeChanged has created nativeImage.
        if (!this::nativeImage.isInitialized) return
        try {
            // Only latch when a new frame was signalled; otherwise the previous frame is handed on
            // again.
            if (lastUpdatedFrame != frameAvailable) {
                val it = (nativeImage.surfaceTexture)
                lastUpdatedFrame = frameAvailable
                it.updateTexImage()
                lastTimeSpan = TimeSpan.fromNanoseconds(it.timestamp.toDouble()).hr
                it.getTransformMatrix(transformMat)
                // A changed transform matrix forces a new Korvi frame even when the image is not
                // dirty.
                forceUpdateFrame = !prevTransformMat.contentEquals(transformMat)//force update
                if (isNativeImageDirty || forceUpdateFrame) {
                    for (i in transformMat.indices) {
                        prevTransformMat[i] = transformMat[i]
                    }
                    isNativeImageDirty = false
                    // The texture transform is flipped vertically about y = 0.5 by translating,
                    // mirroring and translating back.
                    val matrix = Matrix3D().setColumns4x4(transformMat, 0)
                    matrix.translate(0.0, 0.5, 0.0)
                    matrix.scale(1.0, -1.0, 1.0)
                    matrix.translate(0.0, -0.5, 0.0)
                    frame =
                        KorviVideo.Frame(
                            nativeImage.slice().transformed(matrix),
                            HRTimeSpan.NIL,
                            HRTimeSpan.NIL
                        )
                }
            }
            // Runs on every render, new frame or not, so the consumer keeps receiving the last
            // frame.
            onVideoFrame(frame)
        } catch (e: Exception) {
            System.err.println(e.message)
        }
    }

    /**
     * Resets the values render compares against, so the next render latches and rebuilds the
     * frame.
     */
    private fun resetVideoPlayerProperties() {
        frameAvailable = 0
        lastUpdatedFrame = -1
        isNativeImageDirty = true
    }

    override suspend fun close() {
        // Closing and disposal run on Dispatchers.Main; nativeImage is disposed only if a video
        // size was ever reported.
        withContext(Dispatchers.Main) {
            super.close()
            if (this@AndroidKorviVideoExoPlayer::nativeImage.isInitialized)
                nativeImage.dispose()

        }


    }
}
