/*
 * Extends a container so it can keep fixed bounds and draw a filtered copy of its content image
 * behind its other children. While a background filter is set and content is present,
 * renderInternal puts bgImageView at index 0 and takes its bitmap from the child now at index 1,
 * if that child is an IVContainer holding an IVImage. The composed filter is rebuilt only while
 * filterDirty is true, and setBgFilter does not set that flag.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.filter.ComposedFilter
import com.soywiz.korge.view.filter.Filter
import com.soywiz.korge.view.filter.setFilterScale
import com.soywiz.korim.bitmap.Bitmaps
import com.soywiz.korim.bitmap.transparent
import com.soywiz.korma.geom.Rectangle

import io.invideo.shared.libs.graphics.rendernode.FitTypes
import io.invideo.shared.libs.graphics.rendernode.Size

class CustomContainer(width: Double = 100.0, height: Double = 100.0, private var fixed: Boolean = true) : Container() {

    private var bgImageView: ImageView = ImageView(Bitmaps.transparent)
    private var bgFilter: Filter? = null

    var filterDirty = false

    override var width: Double = width
    override var height: Double = height

    /**
     * When fixed, bounds are the declared width and height whatever the children cover; otherwise
     * they come from the children.
     */
    override fun getLocalBoundsInternal(out: Rectangle) {
        if (fixed) {
            out.setTo(0.0, 0.0, width, height)
            return
        }

        super.getLocalBoundsInternal(out)
    }

    /**
     * Renders a filtered copy of the first content image behind the other children while a background filter is set.
     */
    override fun renderInternal(ctx: RenderContext) {
        // Requires content besides the background view: children [bg, image] or [image] pass,
        // while [bg] alone falls to the else branch.
        if (bgFilter != null && ((firstChild === bgImageView && numChildren > 1) || (firstChild !== bgImageView && numChildren > 0))) {
            if (bgImageView.parent == null) {
                // Index 0 draws it first, behind everything, and shifts the content to index 1.
                addChildAt(bgImageView, 0)
            }

            (getChildAtOrNull(1) as? IVContainer)?.let {
                (it.ivContent as? IVImage)?.also { ivImageView ->
                    if (filterDirty) {
                        val imageFilters = ivImageView.getImageFilter()?.allFilters ?: listOf()
                        bgImageView.apply {
                            removeImageFilter()
                            // The background gets the image's own filters followed by bgFilter.
                            setImageFilter(ComposedFilter(imageFilters + bgFilter!!))
                        }
                        filterDirty = false
                    }

                    // The bitmap is refreshed on every render, so it follows changes to the image.
                    bgImageView.bitmap = ivImageView.updateBitmap()
                }
            }
        } else {
            // Without a filter or content, the background view is detached and unfiltered.
            bgImageView.removeImageFilter()
            bgImageView.removeFromParent()
        }

        super.renderInternal(ctx)
    }

    /**
     * The background view is resized with the container so both cover the same area.
     */
    fun setViewSize(size: Size) {
        width = size.width
        bgImageView.setViewWidth(size.width)
        height = size.height
        bgImageView.setViewHeight(size.height)
    }

    fun setFitType(fitType: FitTypes) {
        bgImageView.fitType = fitType
    }

    fun removeBgFilter() {
        bgFilter = null
    }

    fun setFixed(fixed: Boolean) {
        this.fixed = fixed
    }

    fun setBgFilter(bgFilter: Filter, scale: Double) {
        bgImageView.setFilterScale(scale)
        this.bgFilter = bgFilter
    }
}
