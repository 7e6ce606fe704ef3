/*
 * Replaces Robolectric's GLSurfaceView shadow with one that gives preview surfaces their size and
 * a frame every 16 ms on the main looper.
 */
package io.invideo.shared.libs.graphics

import android.content.Context
import android.opengl.GLSurfaceView
import io.invideo.shared.libs.graphics.korgewrapper.IVKorgwSurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowGLSurfaceView

/**
 * The host's part of the device's GL thread (registered in robolectric.properties): Robolectric
 * gives a GLSurfaceView no surface, so its thread never draws. The preview's surface, whose
 * KorGE stand-in draws without a GPU, gets its size and then a frame every 16 ms of the main
 * looper while it is attached, as the GL thread gives it on a device. Other GL views need the
 * device's GL and stay as Robolectric has them.
 */
@Implements(GLSurfaceView::class)
class KorgwSurfaceFrames : ShadowGLSurfaceView() {
    @RealObject
    private lateinit var view: GLSurfaceView
    /**
     * Starts at 0 to 0, so the first real size always triggers onSurfaceChanged.
     */
    private var size = 0 to 0

    private val frame = object : Runnable {
        override fun run() {
            // For views that are not preview surfaces, the runnable returns without posting itself
            // again, so their loop ends after one try.
            val surface = view as? IVKorgwSurfaceView ?: return
            // A detached surface stops the loop, because nothing is posted again.
            if (!surface.isAttachedToWindow) return
            if (size != surface.width to surface.height) {
                size = surface.width to surface.height
                surface.renderer.onSurfaceChanged(null, surface.width, surface.height)
            }
            surface.renderer.onDrawFrame(null)
            // Posting itself again every 16 ms gives about 60 frames per second of looper time.
            surface.postDelayed(this, 16)
        }
    }

    @Implementation
    override fun __constructor__(context: Context) {
        super.__constructor__(context)
        // Runs once the view is attached (a view keeps what is posted before then).
        view.postDelayed(frame, 16)
    }
}
