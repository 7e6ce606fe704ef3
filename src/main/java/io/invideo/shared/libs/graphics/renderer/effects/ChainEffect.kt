/*
 * Renders an input texture in two passes: the wrapped TimedEffect first draws it into an offscreen
 * frame buffer, and this class's own shader then reads that buffer through super.render onto the
 * current target. setTime and setBlendRatio send each value both to the wrapped effect and to this
 * shader's matching uniform, so the two passes stay in step. Instances are built only through the
 * suspend companion invoke, which loads both shaders from resources.
 */
package io.invideo.shared.libs.graphics.renderer.effects

import com.soywiz.korag.AG
import com.soywiz.korag.shader.Uniform
import com.soywiz.korag.shader.VarType
import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.render.Texture
import com.soywiz.korge.view.BlendMode
import com.soywiz.korim.color.ColorAdd
import com.soywiz.korim.color.Colors
import com.soywiz.korim.color.RGBA
import com.soywiz.korio.file.std.resourcesVfs
import com.soywiz.korma.geom.Matrix
import io.invideo.shared.libs.graphics.rendernode.Shader

/**
 * Chains a [TimedEffect] with a second shader as postfilter
 */
class ChainEffect private constructor(
  private val effect: TimedEffect,
  shader: Shader,
  glslString: String,
  blendRatio: Double = 1.0,
) : TimedEffect(shader, glslString, blendRatio) {

  /**
   * Sends the value to the wrapped effect and to this shader's "blendRatio" uniform, so both
   * passes blend by the same ratio.
   */
  override fun setBlendRatio(value: Double) {
    effect.setBlendRatio(value)
    uniforms.set(blend, value)
  }

  private val blend = Uniform("blendRatio", VarType.Float1)

  /**
   * Handles time points of this effect and the chained effect
   */
  override fun setTime(value: Float) {
    // The wrapped effect gets the same value, so the first pass and the postfilter animate on one
    // clock.
    effect.setTime(value)
    uniforms.set(time, value)
  }

  private val time = Uniform("time", VarType.Float1)

  override fun render(
    ctx: RenderContext,
    matrix: Matrix,
    texture: Texture,
    texWidth: Int,
    texHeight: Int,
    renderColorAdd: ColorAdd,
    renderColorMul: RGBA,
    blendMode: BlendMode,
    filterScale: Double,
  ) {
    // The pooled matrix is reset to identity for the first pass, so the wrapped effect draws at
    // the buffer origin; the caller's matrix is used only in the second pass. The flush sends
    // queued draws to the previous target before the target changes.
    ctx.matrixPool.alloc { tempMatrix ->
      ctx.flush()
      // two-step procedure:
      //  -> first apply the first (TimedEffect) effect
      //  -> then apply the other sequential filters
      val ag: AG = ctx.ag
      // The offscreen target has the size of the input texture and is released in the outermost
      // finally, even if either pass throws.
      val buffer = ag.unsafeAllocateFrameRenderBuffer(
        width = texWidth, height = texHeight, hasDepth = false, hasStencil = true, msamples = 1,
      )
      try {
        ctx.flush()
        val renderAg: AG = ctx.ag
        renderAg.pushRenderBuffer(buffer)
        try {
          // make the default batcher the current one
          val batch = ctx.batch
          val batchCtx = batch.ctx
          // Queued draws of another batcher are flushed first so they don't land in the offscreen
          // buffer.
          if (batchCtx.currentBatcher !== batch) {
            batchCtx.flush()
            batchCtx.currentBatcher = batch
          }
          val scissor = batch.scissor
          val scissors = ctx.renderToTextureScissors
          val tempScissor = scissors.alloc()
          try {
            // The scissor is widened to the whole buffer for the first pass, and the caller's
            // scissor is restored in the finally.
            batch.scissor = tempScissor.setTo(0, 0, buffer.width, buffer.height)
            try {
              // clean up the texture
              ctx.ag.clear(Colors.TRANSPARENT_BLACK)
              effect.render(
                ctx, tempMatrix.identity(), texture, texWidth, texHeight, renderColorAdd, renderColorMul, blendMode,
                filterScale,
              )
              // This flush must happen before the scissor and render buffer are restored, or the
              // batched draws would reach the wrong target.
              ctx.flush()
            } finally {
              batch.scissor = scissor
            }
          } finally {
            scissors.free(tempScissor)
          }
        } finally {
          // Restores the previous render target, so the second pass draws where the caller
          // expects.
          renderAg.popRenderBuffer()
        }

        // process secondary effect
        val bufferTexture = Texture(buffer).slice(0, 0, texWidth, texHeight)
        // The slice limits sampling to the texWidth × texHeight region the first pass drew,
        // whatever the buffer's own size.
        super.render(
          ctx, matrix, bufferTexture, bufferTexture.width, bufferTexture.height, renderColorAdd, renderColorMul,
          blendMode, filterScale,
        )

        // Force execution
        ctx.flush()
      } finally {
        ag.unsafeFreeFrameRenderBuffer(buffer)
      }
    }
  }

  companion object {
    /**
     * Suspends because it reads resources. shader1 is the resource path of the first-pass effect.
     * shader2 is both the Shader path and the source text that is read. The uniform names listed
     * must match the "blendRatio" and "time" Uniforms of this class.
     */
    suspend operator fun invoke(
      shader1: String,
      shader2: String,
      blendRatio: Double = 1.0,
    ): ChainEffect {
      val effect =
        TimedEffect(
          resourcesVfs[shader1],
          blendRatio,
        )

      val shader =
        Shader(
          shader2,
          listOf(
            "blendRatio",
            "time",
          ),
          emptyList(),
        )

      val glslString = resourcesVfs[shader2].readString()

      return ChainEffect(effect, shader, glslString, blendRatio,)
    }
  }
}
