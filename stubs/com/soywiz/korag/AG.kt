// Stands in for KorGE/korlibs 3.x (korag): the accelerated-graphics device. Drawing is a plain
// stand-in (no GPU): textures and render buffers are bookkeeping objects with sizes.
package com.soywiz.korag

import com.soywiz.korag.shader.Uniform
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.color.RGBA

enum class AGTarget { DISPLAY, OFFSCREEN }

abstract class AG {
    open val nativeComponent: Any = Any()
    open val pixelsPerInch: Double = 96.0
    var agTarget: AGTarget = AGTarget.DISPLAY
    var adjustFrameRenderBufferSize = true
    var backWidth = 0
    var backHeight = 0
    val isFloatTextureSupported = false

    open fun repaint() = Unit

    open class Texture {
        var width = 0
        var height = 0
        var bitmap: Bitmap? = null
        var isFbo = false
        var mipmaps = false
        var texId = 0
        /**
         * Only records the bitmap and its size, while korag's upload sends the pixels to the GPU.
         */
        fun upload(bitmap: Bitmap?, mipmaps: Boolean = false): Texture = apply {
            this.bitmap = bitmap
            this.mipmaps = mipmaps
            width = bitmap?.width ?: 0
            height = bitmap?.height ?: 0
        }
        open fun close() = Unit
    }

    class TextureUnit(var texture: Texture? = null, var linear: Boolean = true)

    class UniformValues : Iterable<Pair<Uniform, Any>> {
        private val values = LinkedHashMap<Uniform, Any>()
        operator fun get(uniform: Uniform): Any? = values[uniform]
        operator fun set(uniform: Uniform, value: Any) {
            values[uniform] = value
        }
        fun remove(uniform: Uniform) = values.remove(uniform)
        val keys: Set<Uniform> get() = values.keys
        override fun iterator() = values.entries.map { it.key to it.value }.iterator()
        fun put(other: UniformValues) = other.forEach { (k, v) -> values[k] = v }
        fun clear() = values.clear()
    }

    open class RenderBuffer {
        var width = 0
        var height = 0
        val tex = Texture()
        fun setSize(x: Int, y: Int, width: Int, height: Int, fullWidth: Int = width, fullHeight: Int = height) {
            this.width = width
            this.height = height
            tex.width = width
            tex.height = height
        }
        open fun close() = Unit
    }

    private var textureCount = 0
    private val renderBuffers = ArrayDeque<RenderBuffer>()
    var currentRenderBuffer: RenderBuffer? = null
        private set
    var clearColor: RGBA? = null
        private set

    fun createTexture(premultiplied: Boolean = true, targetKind: Int = 0): Texture = Texture().also { it.texId = ++textureCount }

    /**
     * Ignores the depth, stencil and multisample arguments, which korag uses to allocate a real
     * frame buffer.
     */
    fun unsafeAllocateFrameRenderBuffer(width: Int, height: Int, hasDepth: Boolean = false, hasStencil: Boolean = false, msamples: Int = 1): RenderBuffer =
        RenderBuffer().also { it.setSize(0, 0, width, height) }

    fun unsafeFreeFrameRenderBuffer(rb: RenderBuffer) = rb.close()

    fun pushRenderBuffer(rb: RenderBuffer) {
        currentRenderBuffer?.let { renderBuffers.addLast(it) }
        currentRenderBuffer = rb
    }

    fun popRenderBuffer() {
        currentRenderBuffer = renderBuffers.removeLastOrNull()
    }

    /**
     * Only records the color and ignores depth and stencil, unlike korag's clear, which clears the
     * bound render target.
     */
    fun clear(color: RGBA = RGBA(0, 0, 0, 0), depth: Float = 1f, stencil: Int = 0, clearColor: Boolean = true, clearDepth: Boolean = true, clearStencil: Boolean = true) {
        if (clearColor) this.clearColor = color
    }

    fun flush() = Unit
}

object DefaultShaders {
    val FRAGMENT_SOLID_COLOR = com.soywiz.korag.shader.FragmentShader("gl_FragColor = v_Col;")
    val FRAGMENT_DEBUG = com.soywiz.korag.shader.FragmentShader("gl_FragColor = vec4(1.0, 1.0, 0.0, 1.0);")
    val VERTEX_DEFAULT = com.soywiz.korag.shader.VertexShader("gl_Position = a_Pos;")
    val u_Tex = Uniform("u_Tex", com.soywiz.korag.shader.VarType.TextureUnit)
    val u_ProjMat = Uniform("u_ProjMat", com.soywiz.korag.shader.VarType.Mat4)
    val u_ViewMat = Uniform("u_ViewMat", com.soywiz.korag.shader.VarType.Mat4)
}
