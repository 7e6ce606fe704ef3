/*
 * Turns a pending EGL error into an exception.
 */
package io.invideo.shared.libs.graphics.korgewrapper

import javax.microedition.khronos.egl.EGL10

@Suppress("DEPRECATION")
internal object RendererConfigUtil {
    /**
     * Check egl error
     */
    fun checkEGLError(egl: EGL10) {
        val error = egl.eglGetError()
        if (error != EGL10.EGL_SUCCESS) {
            // The code is shown as lowercase hex with no padding.
            throw RuntimeException("EGL error 0x" + Integer.toHexString(error))
        }
    }
}
