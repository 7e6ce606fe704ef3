// Stands in for KorGE/korlibs 3.x (korge.view): the content views (images, rectangles, circles,
// text, vector shapes, masks). Their sizes and bounds compute for real; drawing them is the
// render context's plain stand-in.
package com.soywiz.korge.view

import com.soywiz.korge.render.RenderContext
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.Bitmaps
import com.soywiz.korim.bitmap.BmpCoordsWithT
import com.soywiz.korim.bitmap.transparent
import com.soywiz.korim.color.Colors
import com.soywiz.korim.color.RGBA
import com.soywiz.korim.font.Font
import com.soywiz.korim.font.defaultTtfFont
import com.soywiz.korim.paint.ColorPaint
import com.soywiz.korim.paint.Paint
import com.soywiz.korim.paint.Stroke
import com.soywiz.korim.text.TextAlignment
import com.soywiz.korim.vector.Shape
import com.soywiz.korim.vector.ShapeBuilder
import com.soywiz.korma.geom.Rectangle
import com.soywiz.korma.geom.Size
import com.soywiz.korma.geom.vector.VectorPath

/** Draws a bitmap (or a slice of one) at its own size. */
open class BaseImage(bitmap: BmpCoordsWithT<Bitmap> = Bitmaps.transparent, var anchorX: Double = 0.0, var anchorY: Double = anchorX) : View() {
    open var bitmap: BmpCoordsWithT<Bitmap> = bitmap
    var smoothing = true
    var wrapTexture = false

    override fun getLocalBoundsInternal(out: Rectangle) {
        out.setTo(-anchorX * bitmap.width, -anchorY * bitmap.height, bitmap.width.toDouble(), bitmap.height.toDouble())
    }

    /**
     * In this stub the texture is fetched (uploading the bitmap on first use) but no quad is
     * queued, whereas KorGE's image queues its textured quad on the batcher.
     */
    override fun renderInternal(ctx: RenderContext) {
        ctx.agBitmapTextureManager.getTexture(bitmap)
        super.renderInternal(ctx)
    }
}

open class Image(bitmap: BmpCoordsWithT<Bitmap> = Bitmaps.transparent, anchorX: Double = 0.0, anchorY: Double = anchorX) :
    BaseImage(bitmap, anchorX, anchorY)

inline fun Container.image(bitmap: BmpCoordsWithT<Bitmap>, anchorX: Double = 0.0, anchorY: Double = 0.0, callback: Image.() -> Unit = {}): Image =
    Image(bitmap, anchorX, anchorY).addTo(this).apply(callback)

/** A rectangle of its own width and height. */
abstract class RectBase : View() {
    private var rectWidth = 0.0
    private var rectHeight = 0.0

    override var width: Double
        get() = rectWidth
        set(value) { rectWidth = value }
    override var height: Double
        get() = rectHeight
        set(value) { rectHeight = value }

    override fun getLocalBoundsInternal(out: Rectangle) {
        out.setTo(0.0, 0.0, rectWidth, rectHeight)
    }
}

open class SolidRect(width: Double = 100.0, height: Double = 100.0, var color: RGBA = Colors.WHITE) : RectBase() {
    init {
        this.width = width
        this.height = height
    }
}

inline fun Container.solidRect(width: Double, height: Double, color: RGBA = Colors.WHITE, callback: SolidRect.() -> Unit = {}): SolidRect =
    SolidRect(width, height, color).addTo(this).apply(callback)

open class RoundRect(width: Double = 100.0, height: Double = 100.0, var rx: Double = 0.0, var ry: Double = rx, var fill: RGBA = Colors.WHITE) : RectBase() {
    init {
        this.width = width
        this.height = height
    }

    constructor(radius: Double, fill: RGBA, size: Size) : this(size.width, size.height, radius, radius, fill)
}

open class Circle(radius: Double = 16.0, var fill: RGBA = Colors.WHITE, var stroke: RGBA = Colors.WHITE, var strokeThickness: Double = 0.0) : View() {
    var radius: Double = radius

    override fun getLocalBoundsInternal(out: Rectangle) {
        out.setTo(0.0, 0.0, radius * 2, radius * 2)
    }
}

inline fun Container.circle(radius: Double = 16.0, fill: RGBA = Colors.WHITE, callback: Circle.() -> Unit = {}): Circle =
    Circle(radius, fill).addTo(this).apply(callback)

/** One line of text; its box is measured from the font's metrics. */
open class Text(
    text: String = "",
    textSize: Double = DEFAULT_TEXT_SIZE,
    var color: RGBA = Colors.WHITE,
    var font: Font = defaultTtfFont,
    var alignment: TextAlignment = TextAlignment.TOP_LEFT,
    var autoScaling: Boolean = DEFAULT_AUTO_SCALING,
) : View() {
    var text: String = text
    var textSize: Double = textSize
    var fontSize: Double
        get() = textSize
        set(value) { textSize = value }
    var stroke: Stroke? = null

    override fun getLocalBoundsInternal(out: Rectangle) {
        val width = font.measureWidth(text, textSize)
        val height = font.getFontMetrics(textSize).lineHeight
        val left = -width * alignment.horizontal.ratio
        val vertical = alignment.vertical.ratio
        val top = if (vertical.isNaN()) -font.getFontMetrics(textSize).ascent else -height * vertical
        out.setTo(left, top, width, height)
    }

    companion object {
        const val DEFAULT_TEXT_SIZE = 16.0
        const val DEFAULT_AUTO_SCALING = true
    }
}

inline fun Container.text(text: String, textSize: Double = Text.DEFAULT_TEXT_SIZE, color: RGBA = Colors.WHITE, callback: Text.() -> Unit = {}): Text =
    Text(text, textSize, color).addTo(this).apply(callback)

/** A vector path filled with [fill] and stroked with [stroke]. */
open class ShapeView(
    path: VectorPath = VectorPath(),
    var fill: Paint = ColorPaint(Colors.WHITE),
    var stroke: Paint = ColorPaint(Colors.WHITE),
    var strokeThickness: Double = 1.0,
) : View() {
    constructor(path: VectorPath, fill: Paint, stroke: RGBA, strokeThickness: Double) : this(path, fill, ColorPaint(stroke), strokeThickness)

    protected val internalShape: VectorPath = path
    protected var _path: VectorPath = path
    var path: VectorPath
        get() = _path
        set(value) { _path = value; _updateShapeGraphics() }
    private val cachedBounds = Rectangle()

    // In this stub cachedBounds is filled only when a path is assigned through path; a path given
    // to the constructor leaves the bounds at zero size, whereas KorGE's ShapeView measures the
    // shape it was built with.
    protected fun _updateShapeGraphics() {
        _path.getBounds(cachedBounds)
    }

    override fun getLocalBoundsInternal(out: Rectangle) {
        out.setTo(cachedBounds)
    }
}

/** A container whose children show only where [mask] covers them. */
open class MaskedView : Container() {
    var mask: View? = null
        set(value) {
            field?.removeFromParent()
            field = value
        }

    override fun getLocalBoundsInternal(out: Rectangle) {
        super.getLocalBoundsInternal(out)
        val maskView = mask ?: return
        val content = out.clone()
        out.setToIntersection(content, maskView.getBounds(this)) ?: out.setTo(0.0, 0.0, 0.0, 0.0)
    }
}

/** A set of views handled as one: property writes go to every view. */
class QView(val views: List<View>) : List<View> by views
