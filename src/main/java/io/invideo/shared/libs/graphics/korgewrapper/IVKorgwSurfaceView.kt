/*
 * Hosts a Korge game window in a GLSurfaceView: the renderer callbacks record surface size changes
 * and hand every frame to drawFrame, which forwards a pending resize to the window before it
 * draws.
 */
package io.invideo.shared.libs.graphics.korgewrapper

import android.content.Context
import android.opengl.GLSurfaceView
import android.view.View
import com.soywiz.korgw.BaseAndroidGameWindow
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * The GL surface a KorAndroidView shows its game window in. Each frame the owner's [onDrawFrame]
 * runs first (it feeds the player's time and events); when it returns true the window handles its
 * init and size events and draws a frame.
 */
class IVKorgwSurfaceView(
    val parentView: View,
    context: Context,
    val gameWindow: BaseAndroidGameWindow,
    private val onDrawFrame: () -> Boolean,
) : GLSurfaceView(context) {
    /**
     * Set by onSurfaceChanged and read by drawFrame; GLSurfaceView calls both renderer callbacks
     * on its render thread.
     */
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    private var sizeChanged = false

    val renderer = object : Renderer {
        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) = Unit

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            surfaceWidth = width
            surfaceHeight = height
            sizeChanged = true
        }

        override fun onDrawFrame(gl: GL10?) = drawFrame()
    }

    init {
        // GLES 2 context; GLSurfaceView needs the version set before setRenderer is called.
        setEGLContextClientVersion(2)
        setRenderer(renderer)
        // Frames are drawn back to back rather than on request, so the owner's callback is polled
        // every frame.
        renderMode = RENDERMODE_CONTINUOUSLY
    }

    /** One frame on the GL thread. */
    fun drawFrame() {
        // A false return skips the whole frame, and any pending resize waits for the next frame
        // that does draw.
        if (!onDrawFrame()) return
        gameWindow.handleInitEventIfRequired()
        if (sizeChanged) {
            // Cleared first so the reshape is sent once per surface change.
            sizeChanged = false
            gameWindow.dispatchReshapeEvent(0, 0, surfaceWidth, surfaceHeight)
        }
        gameWindow.frame()
    }
}
