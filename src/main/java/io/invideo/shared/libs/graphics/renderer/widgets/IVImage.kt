/*
 * A KorGE clip container that shows a bitmap inside a box of its own size, with a solid backing
 * rectangle under an Image child. Setting the bitmap (when its size changes) or the fit type
 * computes the image's scale from the chosen fit mode and centres it in the box. Each render first
 * calls the overridable updateBitmap hook. It then draws the children in one of three ways:
 * plainly, under a scissor built from the clip bounds, or through an identity filter when the
 * global transform has rotation or skew.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.view.ClipContainer
import com.soywiz.korge.view.Image
import com.soywiz.korge.view.SolidRect
import com.soywiz.korge.view.filter.Filter
import com.soywiz.korge.view.filter.IdentityFilter
import com.soywiz.korge.view.filter.addFilter
import com.soywiz.korge.view.filter.filter
import com.soywiz.korge.view.filter.renderFiltered
import com.soywiz.korim.bitmap.Bitmap
import com.soywiz.korim.bitmap.BmpCoordsWithT
import com.soywiz.korim.color.Colors
import com.soywiz.korim.color.RGBA
import com.soywiz.korma.geom.Rectangle
import com.soywiz.korma.geom.ScaleMode
import com.soywiz.korma.geom.Size
import com.soywiz.korma.geom.applyTransform

import io.invideo.shared.libs.graphics.rendernode.FitTypes

abstract class IVImage(bitmap: BmpCoordsWithT<Bitmap>,
                       w: Double = bitmap.width.toDouble(),
                       h: Double = bitmap.height.toDouble()) :
    ClipContainer() {

    /** The [Bitmap] instance to be rendered by this view. */
    var bitmap: BmpCoordsWithT<Bitmap>
        get() = image.bitmap
        set(value) {
            // Compared before the swap, so the fit is recomputed only when the new bitmap's size
            // differs, e.g. replacing 100x50 with another 100x50 keeps the current scale and
            // position.
            val oldSizeDirty = this.contentWidth != value.width || this.contentHeight != value.height
            this.image.bitmap = value
            updatedImageBitmap()
            invalidateImage(oldSizeDirty)
        }

    /** The width of the [bitmap]. */
    val contentWidth: Int get() = this.image.bitmap.width
    /** The height of the [bitmap]. */
    val contentHeight: Int get() = this.image.bitmap.height

    /** The [FitTypes] to fit the [bitmap] inside this [View]. */
    var fitType: FitTypes = FitTypes.FIT_BOX
        get() = field
        set(value) {
            field = value
            setFitTypeInternal()
        }

    /**
     * Returns axis b's size (0 selects the second argument, otherwise the third), scaled by the
     * ratio of the fourth to the second, so both axes share one factor; e.g. (0, 200, 100, 400,
     * 300) gives sw1 = 2 and 400, and b = 1 gives 200.
     */
    private val fitWidthInternal: ScaleMode = ScaleMode { b, containerWidth, containerHeight, preWidth, preHeight ->
        val sw1: Double = preWidth /containerWidth
        when(b) {
            0 -> containerWidth * sw1
            else -> containerHeight * sw1
        }
    }

    /**
     * Same as fitWidthInternal, but the shared factor is the fifth argument over the third, e.g.
     * (1, 200, 100, 400, 300) gives sw1 = 3 and 300.
     */
    private val fitHeightInternal: ScaleMode = ScaleMode { b, containerWidth, containerHeight, preWidth, preHeight ->
        val sw1: Double = preHeight /containerHeight
        when(b) {
            0 -> containerWidth * sw1
            else -> containerHeight * sw1
        }
    }

    var path: String? = null

    // set while rendering through the filtered path, to avoid re-entering it
    private var renderingInternal: Boolean = false

    /**
     * Sized to the view and hidden until setBaseColor shows it.
     */
    private var base: SolidRect
    internal var image: Image
    /**
     * Scratch rectangles reused on every clipped render for the container's and the image's clip
     * bounds.
     */
    private val tempBounds = Rectangle()
    private val tempBoundsImage = Rectangle()

    /**
     * base is added before image so it draws underneath; the image starts at the origin unscaled
     * until a fit is applied.
     */
    init {
        base = SolidRect(w, h, Colors.TRANSPARENT_BLACK)
        base.visible = false
        image = Image(bitmap,0.0, 0.0)
        updatedImageBitmap()
        width = w
        height = h
        addChild(base)
        addChild(image)
    }

    /**
     * Keeps the backing rectangle the same size as the view.
     */
    fun setViewWidth(w: Double) {
        this.width = w
        base.width = w
    }

    fun setViewHeight(h: Double) {
        this.height = h
        base.height = h
    }

    fun setBaseColor(color: RGBA) {
        base.visible = true
        base.color = color
    }

    /**
     * Centres the scaled image in the view and then offsets it, e.g. view width 400, image width
     * 200 at scale 1 and x = 10 gives image.x = 10 + 200 - 100 = 110.
     */
    fun setImagePosInContainer(x: Double, y: Double) {
        image.y = y + ((this.height / 2) - ((image.height * image.scaleY) / 2))
        image.x = x + ((this.width / 2) - ((image.width * image.scaleX) / 2))
    }

    fun getImageFilter(): Filter? = image.filter

    fun setImageFilter(filter: Filter) {
        // addFilter adds this filter alongside any already set; removeImageFilter clears them all.
        image.addFilter(filter)
    }

    fun removeImageFilter() {
        image.filter = null
    }

    /**
     * Called at the start of every render; renderInternal ignores the returned value.
     */
    open fun updateBitmap(): BmpCoordsWithT<Bitmap> {
        return bitmap
    }

    override fun renderInternal(ctx: RenderContext) {
        // On the filtered path this runs twice: once on the outer call and again when
        // renderFiltered re-enters.
        updateBitmap()
        if (renderingInternal) {
            super.renderInternal(ctx)
            return
        }
        if (clip) {
            val matrix = globalMatrix
            // A scissor can only express an axis-aligned rectangle, so b and c must be zero (no
            // rotation or skew).
            val isSimple = matrix.b == 0.0 && matrix.c == 0.0

            if (!isSimple) {
                val oldInternal = renderingInternal
                try {
                    renderingInternal = true
                    // renderFiltered draws through an offscreen pass and calls back into
                    // renderInternal, which then takes the early return above.
                    this.renderFiltered(ctx, IdentityFilter)
                } finally {
                    renderingInternal = oldInternal
                }
                return
            }
            val batch = ctx.batch
            // Pending draws from another batcher are flushed before this batch is used.
            if (ctx.currentBatcher != batch) {
                ctx.flush()
                ctx.currentBatcher = batch
            }
            val ctx2d = ctx.ctx2d
            val clippingBounds = getClippingBounds(ctx, tempBounds)
            // Moves the bounds into screen space; normalize fixes negative sizes left by flips.
            clippingBounds.applyTransform(ctx.viewMat2D)
            clippingBounds.normalize()
            val scissorRect = ctx2d.batch.scissor?.rect
            var intersects = false
            var useScissor = true
            // With an active scissor, the new scissor is its overlap with the clip bounds. If they
            // don't overlap, a scissor is still used only when the image's own bounds touch the
            // active one; otherwise the children render unscissored.
            if (scissorRect != null) {
                // clipping bounds intersected with already active scissor
                if (clippingBounds.setToIntersection(clippingBounds, scissorRect) != null) {
                    intersects = true
                }
                // otherwise intersect with current [Image] bounds
                useScissor = if (!intersects) image.getClippingBounds(ctx, tempBoundsImage).intersects(scissorRect) else intersects
            }
            if (useScissor) {
                val scissor = ctx2d.tempScissor.setTo(clippingBounds)
                // Restored in finally so a failure while drawing children cannot leave the scissor
                // applied.
                val oldScissor = ctx2d.batch.scissor
                val scissorRestore = ctx2d.scissorStart(scissor)
                try {
                    super.renderInternal(ctx)
                } finally {
                    ctx2d.scissorEnd(oldScissor, scissorRestore)
                }
            } else {
                super.renderInternal(ctx)
            }

        } else {
            super.renderInternal(ctx)
        }
    }

    /**
     * Scale is target size over content size on each axis, then the image is centred; e.g.
     * FIT_SHOW_ALL with 200x100 content in a 400x400 view gives 400x200, scale 2, x = 0 and y =
     * 200 - 100 = 100.
     */
    private fun setFitTypeInternal() {
        val preSize = Size(contentWidth, contentHeight)
        val containerSize = Size(width, height)
        val dstSize = Size()

        when (fitType) {
            FitTypes.FIT_BOX -> ScaleMode.EXACT(preSize, containerSize, dstSize)
            FitTypes.FIT_WIDTH -> fitWidthInternal(preSize, containerSize, dstSize)
            FitTypes.FIT_HEIGHT -> fitHeightInternal(preSize, containerSize, dstSize)
            FitTypes.FIT_SHOW_ALL -> ScaleMode.SHOW_ALL(preSize, containerSize, dstSize)
            FitTypes.FIT_CROP -> ScaleMode.COVER(preSize, containerSize, dstSize)
            FitTypes.FIT_NOSCALE -> ScaleMode.NO_SCALE(preSize, containerSize, dstSize)
        }
        image.scaleX = dstSize.width / contentWidth
        image.scaleY = dstSize.height / contentHeight
        image.y = (this.height / 2) - ((contentHeight * image.scaleY) / 2)
        image.x = (this.width / 2) - ((contentWidth * image.scaleX) / 2)
    }

    /**
     * Re-fits only when the caller reports a size change.
     */
    private fun invalidateImage(old: Boolean) {
        when {
            old -> setFitTypeInternal()
            else -> return
        }
    }

    private fun updatedImageBitmap() {
        // Turned on again after every bitmap change.
        image.wrapTexture = true
    }
}
