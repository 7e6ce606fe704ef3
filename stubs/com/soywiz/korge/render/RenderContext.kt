// Stands in for KorGE/korlibs 3.x (korge.render): the render context a frame is drawn through.
// The GPU side is a plain stand-in: batches are flushed without drawing, while matrices,
// scissors, pools, textures and render-buffer bookkeeping behave as in the engine.
package com.soywiz.korge.render

import com.soywiz.korag.AG
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.BmpCoordsWithT
import com.soywiz.korim.bitmap.BmpSlice
import com.soywiz.korma.geom.Matrix
import com.soywiz.korma.geom.Matrix3D
import com.soywiz.korma.geom.Rectangle
import com.soywiz.korma.geom.RectangleInt
import kotlin.coroutines.CoroutineContext

/** A reusable pool of objects. */
class Pool<T>(private val reset: (T) -> Unit = {}, private val gen: () -> T) {
    private val free = ArrayDeque<T>()
    fun alloc(): T = free.removeLastOrNull() ?: gen()
    fun free(value: T) {
        reset(value)
        free.addLast(value)
    }

    inline fun <R> alloc(block: (T) -> R): R {
        val value = alloc()
        try {
            return block(value)
        } finally {
            free(value)
        }
    }
}

class AGScissor(var x: Double = 0.0, var y: Double = 0.0, var width: Double = 0.0, var height: Double = 0.0) {
    val rect: Rectangle get() = Rectangle(x, y, width, height)
    fun setTo(x: Int, y: Int, width: Int, height: Int) = setTo(x.toDouble(), y.toDouble(), width.toDouble(), height.toDouble())
    fun setTo(x: Double, y: Double, width: Double, height: Double): AGScissor = apply {
        this.x = x; this.y = y; this.width = width; this.height = height
    }
    fun setTo(rect: Rectangle): AGScissor = setTo(rect.x, rect.y, rect.width, rect.height)
}

/** The 2D batcher: queued quads are counted and dropped on flush (no GPU). */
class BatchBuilder2D(val ctx: RenderContext) {
    var scissor: AGScissor? = null
    var queuedQuads = 0
        private set
    var drawnQuads = 0
        private set

    /**
     * In this stub the quad is only counted and its texture, rectangle and matrix are ignored,
     * whereas KorGE's batcher writes the quad's vertices into its buffers.
     */
    fun drawQuad(tex: Texture, x: Double, y: Double, width: Double, height: Double, m: Matrix) {
        queuedQuads++
    }

    /**
     * In this stub flushing only moves the queued count into drawnQuads with no draw call, whereas
     * KorGE uploads the batched vertices and draws them on the GPU.
     */
    fun flush() {
        drawnQuads += queuedQuads
        queuedQuads = 0
    }
}

class RenderContext2D(val batch: BatchBuilder2D) {
    val tempScissor = AGScissor()

    /** Narrows the batch's scissor to [scissor]; returns whether a previous scissor was replaced. */
    fun scissorStart(scissor: AGScissor?): Boolean {
        batch.ctx.flush()
        val had = batch.scissor != null
        batch.scissor = scissor
        return had
    }

    fun scissorEnd(previous: AGScissor?, restore: Boolean) {
        batch.ctx.flush()
        batch.scissor = previous
    }
}

class AgBitmapTextureManager(val ag: AG) {
    private val textures = HashMap<Bitmap, Texture.Base>()

    /** The texture of [slice]'s bitmap, uploaded once and reused. */
    fun getTexture(slice: BmpCoordsWithT<*>): Texture {
        val base = textures.getOrPut(slice.base) { Texture.Base(ag.createTexture().upload(slice.base), slice.base.width, slice.base.height) }
        return Texture(base, slice.left, slice.top, slice.width, slice.height)
    }

    /**
     * In this stub this only forgets the cached entry, whereas KorGE's manager also closes the GPU
     * texture it created for the bitmap.
     */
    fun removeBitmap(bitmap: Bitmap) {
        textures.remove(bitmap)
    }
}

class RenderContext(val ag: AG, val coroutineContext: CoroutineContext) {
    val batch = BatchBuilder2D(this)
    val ctx2d = RenderContext2D(batch)
    var currentBatcher: Any? = batch
    val agBitmapTextureManager = AgBitmapTextureManager(ag)
    val matrixPool = Pool({ it.setTo(1.0, 0.0, 0.0, 1.0, 0.0, 0.0) }) { Matrix() }
    val matrix3DPool = Pool({ it.identity() }) { Matrix3D() }
    val renderToTextureScissors = Pool({ it.setTo(0, 0, 0, 0) }) { AGScissor() }
    val viewMat = Matrix3D()
    val viewMat2D = Matrix()
    var drawnViews = 0
    val ctx: RenderContext get() = this

    fun beginFrame() {
        drawnViews = 0
    }

    fun flush() {
        batch.flush()
    }

    /** Renders [block] into a temporary buffer of [width] x [height] and hands it over as a texture. */
    inline fun renderToTexture(width: Int, height: Int, render: (AG.RenderBuffer) -> Unit, use: (Texture) -> Unit) {
        flush()
        val buffer = ag.unsafeAllocateFrameRenderBuffer(width, height)
        try {
            ag.pushRenderBuffer(buffer)
            try {
                render(buffer)
                flush()
            } finally {
                ag.popRenderBuffer()
            }
            use(Texture(buffer))
        } finally {
            ag.unsafeFreeFrameRenderBuffer(buffer)
        }
    }
}

/** A region of a GPU texture. */
class Texture(val base: Base, val x: Int = 0, val y: Int = 0, val width: Int = base.width, val height: Int = base.height) {
    constructor(renderBuffer: AG.RenderBuffer) : this(Base(renderBuffer.tex, renderBuffer.width, renderBuffer.height))

    class Base(val base: AG.Texture?, val width: Int, val height: Int)

    val tl_x: Float get() = if (base.width == 0) 0f else x.toFloat() / base.width
    val tl_y: Float get() = if (base.height == 0) 0f else y.toFloat() / base.height
    val br_x: Float get() = if (base.width == 0) 0f else (x + width).toFloat() / base.width
    val br_y: Float get() = if (base.height == 0) 0f else (y + height).toFloat() / base.height

    fun slice(x: Int, y: Int, width: Int, height: Int): Texture = Texture(base, this.x + x, this.y + y, width, height)
}
