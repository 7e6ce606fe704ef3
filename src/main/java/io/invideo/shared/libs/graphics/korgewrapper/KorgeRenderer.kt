/*
 * Runs a Korge game window on Android without an activity, backed by an OpenGL adapter whose
 * repaint requests go to the optional invalidate callback. The constructor builds the window at
 * the configured size and selects a display or offscreen target. The base render loop calls
 * runMain once, which starts Korge inside an Android-aware coroutine and runs korgeMain with the
 * config and optional video frame source. Events can be dispatched at once or queued onto the
 * window, and destroy tears the window down.
 */
package io.invideo.shared.libs.graphics.korgewrapper

import android.content.Context
import android.view.View
import com.soywiz.kgl.KmlGlAndroid
import com.soywiz.korag.AGTarget
import com.soywiz.korag.gl.AGOpengl
import com.soywiz.korev.Event
import com.soywiz.korgw.AndroidGameWindowNoActivity
import com.soywiz.korgw.GameWindow
import com.soywiz.korio.Korio
import com.soywiz.korio.android.withAndroidContext
import io.invideo.shared.libs.graphics.renderer.RenderTarget
import io.invideo.shared.libs.graphics.renderer.RendererConfiguration
import io.invideo.shared.libs.graphics.renderer.korgeMain
import io.invideo.shared.libs.graphics.renderer.video.VideoFrameInterface
import kotlinx.coroutines.withContext

class KorgeRenderer internal constructor(
    private val context: Context,
    val config: RendererConfiguration,
    val videoFrameInterface: VideoFrameInterface? = null,
    private val invalidate: (() -> Unit)? = null,
    private val getView: () -> View) : Renderer() {

    /**
     * Declared before the init block so it is already built when the window is created there.
     */
    private val agOpenGl = KorgeAGOpenGL()

    /**
     * Has no initializer because the init block always assigns it.
     */
    override var gameWindow: GameWindow

    /**
     * Inner so that repaint can reach the outer invalidate callback.
     */
    private inner class KorgeAGOpenGL(
        private val _nativeComponent: Any = Any()
    ) : AGOpengl() {
        @Suppress("DEPRECATION")
        @Deprecated("Do not use directly")
        override val gl: KmlGlAndroid = KmlGlAndroid { 2 }

        /**
         * Returns the object fixed at construction, by default a fresh Any, so each adapter has
         * its own identity.
         */
        override val nativeComponent: Any get() = _nativeComponent

        /**
         * With no invalidate callback, repaint does nothing.
         */
        override fun repaint() {
            invalidate?.invoke()
        }

        override val pixelsPerInch: Double
            get() = PIXELS_PER_INCH
    }


    init {
        // Sizes are truncated to Int, and the view is fetched lazily through getView each time the
        // window asks for it.
        gameWindow = AndroidGameWindowNoActivity(
            width = config.size.width.toInt(),
            height = config.size.height.toInt(),
            agOpenGl = agOpenGl,
            context = context,
            getView = { getView.invoke() })
        gameWindow.ag.also {
            it.agTarget = when (config.target) {
                RenderTarget.DISPLAY -> {AGTarget.DISPLAY}
                RenderTarget.OFFSCREEN -> {AGTarget.OFFSCREEN}
            }
        }
    }

    /**
     * Run main
     *
     */
    override fun runMain() {
        gameWindow.entry {
            Korio(context) {
                try {
                    withAndroidContext(context) {
                        // Adding gameWindow to the coroutine context lets the Korge code started
                        // here find the window there.
                        withContext(coroutineContext + gameWindow) {
                            println("Initializing Korge")
                            korgeMain(config, gameWindow, videoFrameInterface)
                        }
                    }
                } finally {
                    // Runs whether korgeMain returns or throws.
                    println("${this::class.java.name} completed!")
                }
            }
        }
    }

    /**
     * Sends the destroy event while the window is still live, then clears its coroutine context
     * before closing and exiting.
     */
    fun destroy() {
        gameWindow.dispatchDestroyEvent()
        (gameWindow as AndroidGameWindowNoActivity).coroutineContext = null
        gameWindow.close()
        gameWindow.exit()
    }

    /**
     * Queue dispatch
     */
    inline fun <reified T : Event> queueDispatch(event: T) {
        // Deferred to the window's queue, unlike dispatch below, which delivers on the caller's
        // thread immediately.
        gameWindow.queue {
            // The reified T is the static type at the call site, so a subclass passed through a
            // supertype variable is dispatched under the supertype.
            gameWindow.dispatch(T::class, event)
        }
    }

    /**
     * Dispatch
     */
    inline fun <reified T : Event> dispatch(event: T) {
        gameWindow.dispatch(T::class, event)
    }

    companion object {
        /**
         * Reported as pixelsPerInch no matter what the device's real density is.
         */
        private const val PIXELS_PER_INCH = 96.0
    }
}
