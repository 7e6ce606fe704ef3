/*
 * Connects decoder output to Korge rendering: createSurfacePair makes a GL texture with a
 * SurfaceTexture and Surface on it, and SurfaceNativeImage hands that texture id to Korge as a
 * forced texture.
 */
package io.invideo.shared.libs.media.avcore

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.view.Surface
import com.soywiz.korim.bitmap.ForcedTexNativeImage

/** An external GL texture with the SurfaceTexture and Surface a decoder or player draws into. */
class SurfaceTextureInfo(val texId: Int, val texture: SurfaceTexture, val surface: Surface)

/**
 * A video frame image backed by an external (OES) texture: the renderer samples [surfaceTexture]'s
 * texture instead of uploading pixels.
 */
class SurfaceNativeImage(width: Int, height: Int, val info: SurfaceTextureInfo) : ForcedTexNativeImage(width, height, true) {
    val surfaceTexture: SurfaceTexture get() = info.texture
    /**
     * Korge binds this id with the external OES target instead of creating and uploading its own
     * texture.
     */
    override val forcedTexId: Int get() = info.texId
    override val forcedTexTarget: Int get() = GLES11Ext.GL_TEXTURE_EXTERNAL_OES

    fun dispose() {
        info.surface.release()
        info.texture.release()
        // A GLES call, so it must run with the GL context that created the texture current.
        GLES20.glDeleteTextures(1, intArrayOf(info.texId), 0)
    }

    companion object {
        /** Creates an external texture on the current GL context and a surface that feeds it. */
        fun createSurfacePair(): SurfaceTextureInfo {
            val ids = IntArray(1)
            GLES20.glGenTextures(1, ids, 0)
            // Frames drawn into the Surface reach the texture only when updateTexImage is called
            // on this SurfaceTexture.
            val texture = SurfaceTexture(ids[0])
            return SurfaceTextureInfo(ids[0], texture, Surface(texture))
        }
    }
}
