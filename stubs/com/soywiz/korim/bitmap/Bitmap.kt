// Stands in for KorGE/korlibs 3.x (korim.bitmap): bitmaps held as RGBA pixel arrays, and slices
// (a bitmap with texture coordinates for a sub-rectangle, optionally transformed).
package com.soywiz.korim.bitmap

import com.soywiz.korim.color.RGBA
import com.soywiz.korma.geom.Matrix3D
import com.soywiz.korma.geom.Rectangle
import com.soywiz.korma.geom.RectangleInt

abstract class Bitmap(val width: Int, val height: Int, val bpp: Int = 32, var premultiplied: Boolean = false) {
    val area: Int get() = width * height
    val stride: Int get() = width * bpp / 8
    var contentVersion = 0
        private set
    var texture: Any? = null

    abstract operator fun get(x: Int, y: Int): RGBA
    abstract operator fun set(x: Int, y: Int, color: RGBA)

    fun getRgba(x: Int, y: Int) = get(x, y)

    inline fun <T> lock(block: () -> T): T = block().also { contentVersionIncrement() }

    fun contentVersionIncrement() {
        contentVersion++
    }

    fun toBMP32IfRequired(): Bitmap32 = this as? Bitmap32 ?: toBMP32()

    open fun toBMP32(): Bitmap32 = Bitmap32(width, height).also { out ->
        for (y in 0 until height) for (x in 0 until width) out[x, y] = this[x, y]
    }
}

open class Bitmap32(width: Int, height: Int, val ints: IntArray = IntArray(width * height), premultiplied: Boolean = false) :
    Bitmap(width, height, 32, premultiplied) {
    constructor(width: Int, height: Int, color: RGBA) : this(width, height, IntArray(width * height) { color.value })

    override fun get(x: Int, y: Int) = RGBA(ints[y * width + x])
    override fun set(x: Int, y: Int, color: RGBA) {
        ints[y * width + x] = color.value
    }

    fun fill(color: RGBA) = ints.fill(color.value)

    override fun toBMP32(): Bitmap32 = this
}

/** A bitmap the platform owns (a decoded image or a video frame); pixels are kept in memory here. */
open class NativeImage(width: Int, height: Int, premultiplied: Boolean = true) : Bitmap32(width, height, IntArray(width * height), premultiplied) {
    open val name: String = "NativeImage"
}

/** A native image whose texture is given rather than uploaded from its pixels. */
open class ForcedTexNativeImage(width: Int, height: Int, premultiplied: Boolean = true) : NativeImage(width, height, premultiplied) {
    open val forcedTexId: Int get() = -1
    open val forcedTexTarget: Int get() = 0
}

interface BmpCoords {
    val tl_x: Float
    val tl_y: Float
    val tr_x: Float
    val tr_y: Float
    val br_x: Float
    val br_y: Float
    val bl_x: Float
    val bl_y: Float
}

interface BmpCoordsWithT<T : Bitmap> : BmpCoords {
    val base: T
    val width: Int
    val height: Int
    val premultiplied: Boolean get() = base.premultiplied
    val baseWidth: Int get() = base.width
    val baseHeight: Int get() = base.height
    val left: Int get() = (tl_x * baseWidth).toInt()
    val top: Int get() = (tl_y * baseHeight).toInt()
    val name: String? get() = null
}

/** [base] seen through the texture coordinates of its four corners (0..1). */
open class BmpCoordsWithInstance<T : Bitmap>(
    override val base: T,
    override val tl_x: Float,
    override val tl_y: Float,
    override val tr_x: Float,
    override val tr_y: Float,
    override val br_x: Float,
    override val br_y: Float,
    override val bl_x: Float,
    override val bl_y: Float,
    override val width: Int,
    override val height: Int,
    override val name: String? = null,
) : BmpCoordsWithT<T> {
    /** The same bitmap with an axis-aligned coordinate box. */
    constructor(base: T, tlX: Float, tlY: Float, brX: Float, brY: Float, width: Int, height: Int, name: String? = null) :
        this(base, tlX, tlY, brX, tlY, brX, brY, tlX, brY, width, height, name)

    /** [base] with the coordinates of [coords]. */
    constructor(base: T, coords: BmpCoords) : this(
        base, coords.tl_x, coords.tl_y, coords.tr_x, coords.tr_y, coords.br_x, coords.br_y, coords.bl_x, coords.bl_y,
        base.width, base.height,
    )

    override fun toString() = "BmpCoordsWithInstance(${width}x$height, $base)"
}

typealias BitmapCoords = BmpCoordsWithT<Bitmap>

/** The sub-rectangle [bounds] of [base]. */
class BmpSlice(
    override val base: Bitmap,
    val bounds: RectangleInt = RectangleInt(0, 0, base.width, base.height),
    override val name: String? = null,
) : BmpCoordsWithT<Bitmap> {
    override val left get() = bounds.x
    override val top get() = bounds.y
    override val width get() = bounds.width
    override val height get() = bounds.height
    override val tl_x get() = if (base.width == 0) 0f else bounds.x.toFloat() / base.width
    override val tl_y get() = if (base.height == 0) 0f else bounds.y.toFloat() / base.height
    override val br_x get() = if (base.width == 0) 0f else (bounds.x + bounds.width).toFloat() / base.width
    override val br_y get() = if (base.height == 0) 0f else (bounds.y + bounds.height).toFloat() / base.height
    override val tr_x get() = br_x
    override val tr_y get() = tl_y
    override val bl_x get() = tl_x
    override val bl_y get() = br_y
    val bmp: Bitmap get() = base

    operator fun get(x: Int, y: Int): RGBA = base[left + x, top + y]
    fun extract(): Bitmap32 = Bitmap32(width, height).also { out ->
        for (y in 0 until height) for (x in 0 until width) out[x, y] = this[x, y]
    }
}

typealias BitmapSlice<T> = BmpSlice

val Bitmaps.transparent: BmpSlice get() = Bitmaps.transparentSlice

fun Bitmap.slice(bounds: RectangleInt = RectangleInt(0, 0, width, height), name: String? = null): BmpSlice = BmpSlice(this, bounds, name)
fun Bitmap.slice(bounds: Rectangle, name: String? = null): BmpSlice =
    BmpSlice(this, RectangleInt(bounds.x.toInt(), bounds.y.toInt(), bounds.width.toInt(), bounds.height.toInt()), name)

/** The slice with its texture coordinates transformed by [matrix] (a flip or a rotation of the texture). */
fun <T : Bitmap> BmpCoordsWithT<T>.transformed(matrix: Matrix3D): BmpCoordsWithInstance<T> {
    val tl = matrix.transform(tl_x, tl_y)
    val tr = matrix.transform(tr_x, tr_y)
    val br = matrix.transform(br_x, br_y)
    val bl = matrix.transform(bl_x, bl_y)
    return BmpCoordsWithInstance(base, tl.first, tl.second, tr.first, tr.second, br.first, br.second, bl.first, bl.second, width, height, name)
}

/** A copy of this bitmap scaled to [width] x [height] (nearest pixel). */
fun Bitmap.resized(width: Int, height: Int, scale: com.soywiz.korma.geom.ScaleMode = com.soywiz.korma.geom.ScaleMode.FILL, anchor: com.soywiz.korma.geom.Anchor = com.soywiz.korma.geom.Anchor.CENTER): Bitmap32 = Bitmap32(width, height).also { out ->
    for (y in 0 until height) for (x in 0 until width) {
        // The scale mode and anchor are ignored, so the image is always stretched to the new size;
        // korim uses them to fit and place the image.
        out[x, y] = this[(x * this.width / width).coerceAtMost(this.width - 1), (y * this.height / height).coerceAtMost(this.height - 1)]
    }
}

object Bitmaps {
    val transparentSlice: BmpSlice = Bitmap32(1, 1).slice(name = "transparent")
    val white: BmpSlice = Bitmap32(1, 1, RGBA(0xFF, 0xFF, 0xFF, 0xFF)).slice(name = "white")
}
