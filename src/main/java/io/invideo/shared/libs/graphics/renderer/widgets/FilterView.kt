/*
 * Draws a transition between two auxiliary views in place of this container's own children. Each
 * auxiliary view is rendered offscreen into its own temporary frame buffer, sized to the
 * container's local bounds plus the transition filter's border. The two textures are then combined
 * by a TwoImageFilter, which is drawn back with this view's global matrix. renderInternal runs
 * this path only when all three properties are set. renderHelper does both offscreen passes and
 * releases buffers, scissors and pooled matrices in reverse order through nested finally blocks,
 * then calls renderTransition for the final draw.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.render.Texture
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.View
import com.soywiz.korge.view.filter.filter
import com.soywiz.korge.view.filter.filterScale
import com.soywiz.korge.view.filter.renderToTextureWithBorder
import com.soywiz.korim.color.Colors
import com.soywiz.korma.geom.Matrix
import com.soywiz.korma.geom.copyFrom

import io.invideo.shared.libs.graphics.renderer.effects.TwoImageFilter

class FilterView : Container() {

    /**
     * Blends the two layers. Its border widens both offscreen textures, and it gets the second
     * layer's texture through updateTexture before each draw.
     */
    var transFilter: TwoImageFilter? = null
    /**
     * Rendered into the first texture, which the filter draws as its main input.
     */
    var auxChild1: View? = null
    /**
     * Rendered into the second texture, which is handed to the filter through updateTexture.
     */
    var auxChild2: View? = null

    /**
     * If any of the three properties is null, nothing is drawn this frame, so the !! uses in
     * renderHelper and renderTransition cannot throw here.
     */
    override fun renderInternal(ctx: RenderContext) {
        if (auxChild1 != null && auxChild2 != null && transFilter != null) {
            super.renderInternal(ctx)
            renderHelper(ctx)
        }
    }

    /**
     * Renders auxChild1 and then auxChild2 into two equally sized buffers using the same anchor
     * offset, so the two textures line up pixel for pixel before they are blended.
     */
    private fun renderHelper(ctx: RenderContext) {

        val bounds = getLocalBoundsOptimizedAnchored()

        var tempAnchorX = bounds.x
        var tempAnchorY = bounds.y
        // Negating the bounds origin gives the shift that moves the bounds' top-left corner to
        // 0,0; for example, bounds starting at x = -50 give tempAnchorX = 50.
        tempAnchorX = -tempAnchorX
        tempAnchorY = -tempAnchorY

        val cborder = transFilter!!.border
        val border = cborder.toDouble()
        // Texture size covers the local bounds plus the filter border on each side.
        val texWidth = bounds.width.toInt() + 2 * cborder
        // For example, 200x100 bounds with a border of 10 give a 220x120 texture.
        val texHeight = bounds.height.toInt() + 2 * cborder

        // Adding the border pushes the content inward so a transparent strip remains on every
        // side; in the example above the anchor becomes 60.
        tempAnchorX += border
        tempAnchorY += border

        // Pooled matrix used for the first pass; it is the last thing freed, at the outermost
        // finally.
        val mat = ctx.matrixPool.alloc()
        try {
            val auxWidth1 = texWidth
            val auxHeight1 = texHeight
            // Renders first layer.
            ctx.flush()
            // This buffer is sized from texWidth/texHeight so the anchored layer and its border
            // fit; the slice below uses the same size.
            val tempRT1 = ctx.ag.unsafeAllocateFrameRenderBuffer(
                auxWidth1,
                auxHeight1,
                false,
                true,
                1
            )

            // This try keeps tempRT1 alive through the second pass and the final draw, because
            // tex1 reads from it until renderTransition has been flushed.
            try {
                ctx.flush()
                // Drawing goes to tempRT1 until the pop in the matching finally block.
                ctx.ag.pushRenderBuffer(tempRT1)
                try {
                    run {
                        val batch = ctx.batch
                        val batchCtx = batch.ctx
                        val renderToTextureScissors = ctx.renderToTextureScissors

                        // Switching the active batcher flushes whatever the previous batcher had
                        // queued.
                        if (batchCtx.currentBatcher !== batch) {
                            batchCtx.flush()
                            batchCtx.currentBatcher = batch
                        }
                        val previousScissor = batch.scissor
                        val renderToTextureScissor = renderToTextureScissors.alloc()
                        try {
                            // The scissor covers the whole offscreen buffer; the previous scissor
                            // is restored in the finally block.
                            batch.scissor = renderToTextureScissor.setTo(0, 0, tempRT1.width, tempRT1.height)
                            try {
                                // Clearing to transparent leaves any area the child does not cover
                                // empty for the filter.
                                ctx.ag.clear(Colors.TRANSPARENT_BLACK)
                                // Maps global coordinates into this view's local space, then the
                                // translate moves the bounds' origin plus the border to the
                                // buffer's origin.
                                mat.copyFrom(globalMatrixInv)
                                mat.translate(tempAnchorX, tempAnchorY)

                                // Pushing for context2d
                                val m3d = batchCtx.matrix3DPool.alloc()
                                try {
                                    val m2d = batchCtx.matrixPool.alloc()
                                    try {
                                        // Flushes before the view matrices are swapped, so
                                        // vertices already batched still use the old matrices.
                                        batchCtx.flush()
                                        m3d.copyFrom(batchCtx.viewMat)
                                        m2d.copyFrom(batchCtx.viewMat2D)
                                        batchCtx.viewMat2D.copyFrom(mat)
                                        batchCtx.viewMat.copyFrom(mat)
                                        try {
                                            // The child draws with its own transform, and the
                                            // overridden view matrices then map that result into
                                            // the offscreen buffer.
                                            auxChild1?.render(ctx)
                                        } finally {
                                            // Flushes before the saved matrices are restored, so
                                            // the child's vertices are drawn with the offscreen
                                            // matrices.
                                            batchCtx.flush()
                                            batchCtx.viewMat.copyFrom(m3d)
                                            batchCtx.viewMat2D.copyFrom(m2d)
                                        }

                                    } finally {
                                        batchCtx.matrixPool.free(m2d)
                                    }
                                } finally {
                                    batchCtx.matrix3DPool.free(m3d)
                                }

                                ctx.flush()

                            } finally {
                                batch.scissor = previousScissor
                            }
                        } finally {
                            renderToTextureScissors.free(renderToTextureScissor)
                        }
                    }
                } finally {
                    ctx.ag.popRenderBuffer()
                }

                // Only valid while tempRT1 is allocated, which lasts until the finally block that
                // frees it.
                val tex1 = Texture(tempRT1).slice(0, 0, auxWidth1, auxHeight1)

                // The second pass repeats the first step for step, with the same size and anchor,
                // for auxChild2.
                val mat2 = ctx.matrixPool.alloc()
                try {
                    val auxWidth2 = texWidth
                    val auxHeight2 = texHeight
                    // Renders second layer.
                    ctx.flush()
                    val tempRT2 = ctx.ag.unsafeAllocateFrameRenderBuffer(
                        auxWidth2,
                        auxHeight2,
                        false,
                        true,
                        1
                    )
                    try {
                        ctx.flush()
                        ctx.ag.pushRenderBuffer(tempRT2)
                        try {
                            run {
                                val batch = ctx.batch
                                val batchCtx = batch.ctx
                                val renderToTextureScissors = ctx.renderToTextureScissors

                                if (batchCtx.currentBatcher !== batch) {
                                    batchCtx.flush()
                                    batchCtx.currentBatcher = batch
                                }
                                val previousScissor = batch.scissor
                                val renderToTextureScissor = renderToTextureScissors.alloc()
                                try {
                                    batch.scissor = renderToTextureScissor.setTo(0, 0, tempRT2.width, tempRT2.height)
                                    try {
                                        ctx.ag.clear(Colors.TRANSPARENT_BLACK)
                                        mat2.copyFrom(globalMatrixInv)
                                        mat2.translate(tempAnchorX, tempAnchorY)

                                        // Pushing for context2d
                                        val m3d = batchCtx.matrix3DPool.alloc()
                                        try {
                                            val m2d = batchCtx.matrixPool.alloc()
                                            try {
                                                batchCtx.flush()
                                                m3d.copyFrom(batchCtx.viewMat)
                                                m2d.copyFrom(batchCtx.viewMat2D)
                                                batchCtx.viewMat2D.copyFrom(mat2)
                                                batchCtx.viewMat.copyFrom(mat2)
                                                try {
                                                    auxChild2?.render(ctx)
                                                } finally {
                                                    batchCtx.flush()
                                                    batchCtx.viewMat.copyFrom(m3d)
                                                    batchCtx.viewMat2D.copyFrom(m2d)
                                                }

                                            } finally {
                                                batchCtx.matrixPool.free(m2d)
                                            }
                                        } finally {
                                            batchCtx.matrix3DPool.free(m3d)
                                        }

                                        ctx.flush()

                                    } finally {
                                        batch.scissor = previousScissor
                                    }
                                } finally {
                                    renderToTextureScissors.free(renderToTextureScissor)
                                }
                            }

                        } finally {
                            ctx.ag.popRenderBuffer()
                        }

                        // Sliced to the same size as tex1, so the filter samples both layers in
                        // matching coordinates.
                        val tex2 = Texture(tempRT2).slice(0, 0, auxWidth2, auxHeight2)

                        // Prepares render view.
                        mat2.copyFrom(globalMatrix)
                        // The negative anchor undoes the offscreen shift, putting texture pixel
                        // (border, border) back at the bounds' origin; with an anchor of 60 this
                        // pretranslates by -60.
                        mat2.pretranslate(-tempAnchorX, -tempAnchorY)

                        // Sends final render.
                        renderTransition(tex1, tex2, ctx, mat2, texWidth, texHeight)

                        // The draw must be submitted before tempRT2 is freed in the finally block
                        // below.
                        ctx.flush()
                    } finally {
                        ctx.ag.unsafeFreeFrameRenderBuffer(tempRT2)
                    }
                } finally {
                    ctx.matrixPool.free(mat2)
                }

                // Flushes once more before tempRT1, which backs tex1, is released.
                ctx.flush()

            } finally {
                ctx.ag.unsafeFreeFrameRenderBuffer(tempRT1)
            }
        } finally {
            ctx.matrixPool.free(mat)
        }
    }


    /**
     * Draws tex1 through the transition filter, using tex2 as its second input, either straight to
     * the current target or through this view's own filter.
     */
    private fun renderTransition(
        tex1: Texture,
        tex2: Texture,
        ctx: RenderContext,
        mat: Matrix,
        texWidth: Int,
        texHeight: Int
    ) {
        val filter = this.filter
        val f1 = transFilter!!
        // Must come before rendering so the filter samples this frame's second layer.
        f1.updateTexture(tex2)

        // With no view filter, the transition draws directly using this view's color add, color
        // multiply and blend mode.
        if (filter == null) {
            f1.render(ctx, mat, tex1, texWidth, texHeight, renderColorAdd, renderColorMul, blendMode, 1.0)
        } else {
            // Otherwise the transition output is rendered into an intermediate texture with a
            // border, and the view's filter then draws that texture, given as t with matrix m,
            // using filterScale.
            f1.renderToTextureWithBorder(ctx, mat, tex1, texWidth, texHeight, 1.0) { t, m ->
                filter.render(ctx, m, t, texWidth, texHeight, renderColorAdd, renderColorMul, blendMode, filterScale)
            }
        }
    }

    /**
     * Left empty so the container's normal pass draws no children; only the filtered blend of the
     * two auxiliary views appears.
     */
    override fun renderChildrenInternal(ctx: RenderContext) {
        // Avoid rendering anything
    }
}
