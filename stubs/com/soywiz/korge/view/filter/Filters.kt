// Stands in for KorGE/korlibs 3.x (korge.view.filter): filters applied to a view's rendered
// texture. Shader filters keep their program and uniform values; drawing them is a plain stand-in
// that renders the view through the context.
package com.soywiz.korge.view.filter

import com.soywiz.korag.AG
import com.soywiz.korag.shader.FragmentShader
import com.soywiz.korag.shader.Program
import com.soywiz.korag.shader.VertexShader
import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.render.Texture
import com.soywiz.korge.view.BlendMode
import com.soywiz.korge.view.View
import com.soywiz.korim.color.ColorAdd
import com.soywiz.korim.color.RGBA
import com.soywiz.korma.geom.Matrix
import com.soywiz.korma.geom.Rectangle
import kotlin.math.ceil

interface Filter {
    /** Pixels added around the texture on each side for the filter to draw into. */
    val border: Int get() = 0

    val allFilters: List<Filter> get() = listOf(this)

    fun expandBorderRectangle(out: Rectangle) {
        out.setTo(out.x - border, out.y - border, out.width + border * 2, out.height + border * 2)
    }

    fun render(
        ctx: RenderContext,
        matrix: Matrix,
        texture: Texture,
        texWidth: Int,
        texHeight: Int,
        renderColorAdd: ColorAdd,
        renderColorMul: RGBA,
        blendMode: BlendMode,
        filterScale: Double,
    )
}

abstract class ShaderFilter : Filter {
    val uniforms = AG.UniformValues()
    open val isIdentity: Boolean get() = false

    abstract class ProgramProvider {
        abstract val program: Program
    }

    open class BaseProgramProvider : ProgramProvider() {
        open val fragment: FragmentShader = FragmentShader("gl_FragColor = texture2D(u_Tex, v_Tex);")
        override val program: Program by lazy { Program(VertexShader("gl_Position = a_Pos;"), fragment) }
    }

    open val programProvider: ProgramProvider = BaseProgramProvider()

    /** Sets the uniform values for one draw. */
    open fun updateUniforms(ctx: RenderContext, filterScale: Double) = Unit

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
        // Only the uniforms hook runs and a plain quad is drawn, so the program, colour add,
        // colour multiply and blend mode have no effect here; in KorGE the texture is drawn
        // through the filter's shader program with them.
        updateUniforms(ctx, filterScale)
        ctx.batch.drawQuad(texture, 0.0, 0.0, texWidth.toDouble(), texHeight.toDouble(), matrix)
    }
}

object IdentityFilter : ShaderFilter() {
    override val isIdentity get() = true
}

class ComposedFilter(val filters: List<Filter>) : Filter {
    constructor(vararg filters: Filter) : this(filters.toList())

    override val border: Int get() = filters.sumOf { it.border }
    override val allFilters: List<Filter> get() = filters.flatMap { it.allFilters }

    override fun render(
        ctx: RenderContext, matrix: Matrix, texture: Texture, texWidth: Int, texHeight: Int,
        renderColorAdd: ColorAdd, renderColorMul: RGBA, blendMode: BlendMode, filterScale: Double,
    ) {
        filters.forEach { it.render(ctx, matrix, texture, texWidth, texHeight, renderColorAdd, renderColorMul, blendMode, filterScale) }
    }
}

class BlurFilter(var radius: Double = 4.0) : ShaderFilter() {
    override val border: Int get() = ceil(radius).toInt()
}

class DropshadowFilter(
    var dropX: Double = 10.0,
    var dropY: Double = 10.0,
    var shadowColor: RGBA = RGBA(0, 0, 0, 0xBF),
    var blurRadius: Double = 4.0,
    var smoothing: Boolean = true,
) : ShaderFilter() {
    override val border: Int get() = ceil(blurRadius + maxOf(kotlin.math.abs(dropX), kotlin.math.abs(dropY))).toInt()
}

/** Adds [filter] after the view's current filters. */
fun View.addFilter(filter: Filter) {
    val current = this.filter
    this.filter = when (current) {
        null -> filter
        is ComposedFilter -> ComposedFilter(current.filters + filter)
        else -> ComposedFilter(current, filter)
    }
}

fun <T : View> T.filter(filter: Filter?): T = apply { this.filter = filter }

var View.filterScale: Double
    get() = (getExtraTypedFilterScale()) ?: 1.0
    set(value) { setExtraFilterScale(value) }

fun <T : View> T.setFilterScale(scale: Double): T = apply { filterScale = scale }

private fun View.getExtraTypedFilterScale(): Double? = extra?.get("filterScale") as Double?
private fun View.setExtraFilterScale(value: Double) {
    val map = extra ?: LinkedHashMap<String, Any?>().also { extra = it }
    map["filterScale"] = value
}

/**
 * Renders the view into a texture the size of its local bounds plus the filter border, then draws
 * that texture through [filter].
 */
fun View.renderFiltered(ctx: RenderContext, filter: Filter) {
    val bounds = getLocalBoundsOptimized()
    val border = filter.border
    val texWidth = bounds.width.toInt() + border * 2
    val texHeight = bounds.height.toInt() + border * 2
    ctx.renderToTexture(texWidth.coerceAtLeast(1), texHeight.coerceAtLeast(1), { renderInternal(ctx) }) { texture ->
        filter.render(ctx, globalMatrix, texture, texWidth, texHeight, ColorAdd.NEUTRAL, colorMul, blendMode, filterScale)
    }
}

/** Renders [texture] through this filter into a bordered texture and hands it to [block]. */
fun Filter.renderToTextureWithBorder(
    ctx: RenderContext,
    matrix: Matrix,
    texture: Texture,
    texWidth: Int,
    texHeight: Int,
    filterScale: Double,
    block: (Texture, Matrix) -> Unit,
) {
    val width = texWidth + border * 2
    val height = texHeight + border * 2
    ctx.renderToTexture(width, height, {
        render(ctx, Matrix(), texture, texWidth, texHeight, ColorAdd.NEUTRAL, RGBA(0xFF, 0xFF, 0xFF, 0xFF), BlendMode.NORMAL, filterScale)
    }) { result -> block(result, matrix) }
}
