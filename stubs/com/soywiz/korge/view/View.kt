// Stands in for KorGE/korlibs 3.x (korge.view): the view tree. Transforms, bounds, hit tests,
// hierarchy and components compute for real; rendering walks the tree into a RenderContext whose
// drawing is a plain stand-in.
package com.soywiz.korge.view

import com.soywiz.klock.TimeSpan
import com.soywiz.korge.baseview.BaseView
import com.soywiz.korge.component.UpdateComponent
import com.soywiz.korge.component.attach
import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.view.filter.Filter
import com.soywiz.korge.view.filter.renderFiltered
import com.soywiz.korim.color.Colors
import com.soywiz.korim.color.RGBA
import com.soywiz.korinject.AsyncInjector
import com.soywiz.korio.lang.Cancellable
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.IPoint
import com.soywiz.korma.geom.Matrix
import com.soywiz.korma.geom.Point
import com.soywiz.korma.geom.Rectangle
import com.soywiz.korma.geom.applyTransform
import com.soywiz.korui.UiContainer
import kotlin.coroutines.CoroutineContext

enum class BlendMode { INHERIT, NONE, NORMAL, ADD, MULTIPLY, SCREEN, ERASE, SUBTRACT }

abstract class View : BaseView() {
    open var x: Double = 0.0
        set(value) { if (field != value) { field = value; invalidateMatrix() } }
    open var y: Double = 0.0
        set(value) { if (field != value) { field = value; invalidateMatrix() } }
    open var scaleX: Double = 1.0
        set(value) { if (field != value) { field = value; invalidateMatrix() } }
    open var scaleY: Double = 1.0
        set(value) { if (field != value) { field = value; invalidateMatrix() } }
    open var rotation: Angle = Angle.fromRatio(0.0)
        set(value) { if (field != value) { field = value; invalidateMatrix() } }
    open var skewX: Angle = Angle.fromRatio(0.0)
        set(value) { if (field != value) { field = value; invalidateMatrix() } }
    open var skewY: Angle = Angle.fromRatio(0.0)
        set(value) { if (field != value) { field = value; invalidateMatrix() } }
    open var alpha: Double = 1.0
    open var visible: Boolean = true
    var name: String? = null
    var hitTestEnabled = true
    var mouseEnabled = true
    var colorMul: RGBA = Colors.WHITE
    var colorAdd: com.soywiz.korim.color.ColorAdd = com.soywiz.korim.color.ColorAdd.NEUTRAL
    /** The colour multiplier applied when rendering: this view's times its parents'. */
    val renderColorMul: RGBA get() = colorMul
    /**
     * In this stub both colour properties return just this view's own value, whereas KorGE
     * combines them with the parent's render colours (and folds in alpha), so a tinted or faded
     * container tints or fades its children.
     */
    val renderColorAdd: com.soywiz.korim.color.ColorAdd get() = colorAdd
    var blendMode: BlendMode = BlendMode.INHERIT
    open var filter: Filter? = null
    var speed = 1.0
    var zIndex = 0.0

    var parent: Container? = null
        internal set
    val index: Int get() = parent?.children?.indexOf(this) ?: -1

    var scale: Double
        get() = (scaleX + scaleY) / 2
        set(value) { scaleX = value; scaleY = value }

    /** The transform from this view's space to its parent's. */
    open var localMatrix: Matrix
        get() = Matrix().setTransform(x, y, scaleX, scaleY, rotation, skewX, skewY)
        set(value) {
            val t = value.toTransform()
            x = t.x; y = t.y; scaleX = t.scaleX; scaleY = t.scaleY; rotation = t.rotation; skewX = t.skewX; skewY = t.skewY
        }

    /** The transform from this view's space to the root's. */
    val globalMatrix: Matrix get() = parent?.let { Matrix().multiply(localMatrix, it.globalMatrix) } ?: localMatrix
    val globalMatrixInv: Matrix get() = globalMatrix.inverted()

    /**
     * In this stub these do nothing because localMatrix and globalMatrix are rebuilt on every
     * read, whereas KorGE caches the matrices and marks them dirty here, so overriding these has
     * no effect on the transforms.
     */
    open fun invalidateMatrix() = Unit
    open fun invalidate() = Unit
    open fun invalidateRender() = Unit

    val root: View get() = parent?.root ?: this
    open val stage: Stage? get() = root as? Stage

    /** Bounds of the content in this view's own space. */
    open fun getLocalBoundsInternal(out: Rectangle) {
        out.setTo(0.0, 0.0, 0.0, 0.0)
    }

    fun getLocalBounds(out: Rectangle = Rectangle()): Rectangle = out.also { getLocalBoundsInternal(it) }
    /**
     * In this stub includeFilters is ignored and the plain local bounds come back, whereas KorGE
     * widens the bounds by the filter's border when asked to include filters.
     */
    fun getLocalBoundsOptimized(includeFilters: Boolean = false): Rectangle = getLocalBounds()
    /** The local bounds moved so the anchor point is at the origin (the view's own bounds here). */
    fun getLocalBoundsOptimizedAnchored(includeFilters: Boolean = false): Rectangle = getLocalBounds()
    val unscaledWidth: Double get() = getLocalBounds().width
    val unscaledHeight: Double get() = getLocalBounds().height

    open var width: Double
        get() = unscaledWidth * scaleX
        set(value) { scaleX = if (unscaledWidth == 0.0) 1.0 else value / unscaledWidth }
    open var height: Double
        get() = unscaledHeight * scaleY
        set(value) { scaleY = if (unscaledHeight == 0.0) 1.0 else value / unscaledHeight }
    var scaledWidth: Double
        get() = width
        set(value) { width = value }
    var scaledHeight: Double
        get() = height
        set(value) { height = value }

    /** The bounds of this view in the space of [target] (the root when null). */
    fun getBounds(target: View? = null, out: Rectangle = Rectangle()): Rectangle {
        val local = getLocalBounds()
        val matrix = if (target == null) globalMatrix else Matrix().multiply(globalMatrix, target.globalMatrixInv)
        return out.setTo(local).applyTransform(matrix)
    }

    fun getGlobalBounds(out: Rectangle = Rectangle()): Rectangle = getBounds(null, out)
    val globalBounds: Rectangle get() = getGlobalBounds()

    /** The bounds used to clip this view when drawn, in the root's space. */
    fun getClippingBounds(ctx: RenderContext, out: Rectangle = Rectangle()): Rectangle = getGlobalBounds(out)

    fun localToGlobal(p: IPoint, out: Point = Point()): Point = globalMatrix.transform(p, out)
    fun globalToLocal(p: IPoint, out: Point = Point()): Point = globalMatrixInv.transform(p, out)
    fun localToGlobalX(x: Double, y: Double) = globalMatrix.transformX(x, y)
    fun localToGlobalY(x: Double, y: Double) = globalMatrix.transformY(x, y)
    fun globalToLocalX(x: Double, y: Double) = globalMatrixInv.transformX(x, y)
    fun globalToLocalY(x: Double, y: Double) = globalMatrixInv.transformY(x, y)
    fun globalToLocalXY(x: Double, y: Double, out: Point = Point()) = globalMatrixInv.transform(Point(x, y), out)
    fun localToGlobalXY(x: Double, y: Double, out: Point = Point()) = globalMatrix.transform(Point(x, y), out)

    /** The point (x, y) of this view's space in [other]'s space. */
    fun localToOtherViewSpace(x: Double, y: Double, other: View, out: Point = Point()): Point {
        val global = localToGlobalXY(x, y)
        return other.globalToLocal(global, out)
    }

    /** The topmost view at the global point (x, y): this one or a descendant, if hit-testable. */
    open fun hitTest(x: Double, y: Double): View? {
        if (!visible || !hitTestEnabled) return null
        val local = globalToLocalXY(x, y)
        return if (getLocalBounds().contains(local)) this else null
    }

    fun hitTestAny(x: Double, y: Double): Boolean = hitTest(x, y) != null

    open fun render(ctx: RenderContext) {
        if (!visible || alpha <= 0.0) return
        val currentFilter = filter
        if (currentFilter != null) renderFiltered(ctx, currentFilter) else renderInternal(ctx)
    }

    /** Draws this view's content; the stand-in context counts what is drawn. */
    open fun renderInternal(ctx: RenderContext) {
        ctx.drawnViews++
    }

    val isContainer: Boolean get() = this is Container
    val _children: List<View>? get() = (this as? Container)?.children

    /** The view's position in the root's space. */
    fun globalXY(out: Point = Point()): Point = parent?.localToGlobal(Point(x, y), out) ?: out.setTo(x, y)

    /** Moves the view so its position is [p] in the root's space. */
    fun setGlobalXY(p: IPoint) {
        val local = parent?.globalToLocal(p) ?: Point(p.x, p.y)
        x = local.x
        y = local.y
    }

    /** The local transform as its parts. */
    var transform: Matrix.Transform
        get() = localMatrix.toTransform()
        set(value) {
            x = value.x; y = value.y; scaleX = value.scaleX; scaleY = value.scaleY
            rotation = value.rotation; skewX = value.skewX; skewY = value.skewY
        }

    fun localXY(out: Point = Point()): Point = out.setTo(x, y)

    fun launchImmediately(block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit): kotlinx.coroutines.Job =
        com.soywiz.korio.async.launchImmediately(coroutineContext, block)

    fun removeFromParent() {
        parent?.removeChild(this)
    }

    open fun reset() {
        x = 0.0; y = 0.0; scaleX = 1.0; scaleY = 1.0
        rotation = Angle.fromRatio(0.0); skewX = Angle.fromRatio(0.0); skewY = Angle.fromRatio(0.0)
    }

    open fun buildDebugComponent(views: Views, container: UiContainer) = Unit

    /** Walks this view and every descendant. */
    open fun foreachDescendant(block: (View) -> Unit) = block(this)

    fun getChildIndex(view: View) = (this as? Container)?.children?.indexOf(view) ?: -1

    val injector: AsyncInjector get() = requireNotNull(stage).views.injector
    val coroutineContext: CoroutineContext get() = requireNotNull(stage).views.coroutineContext
}

/** A view with no content. */
open class DummyView : View()

open class Container : View() {
    val children = mutableListOf<View>()
    val numChildren: Int get() = children.size
    val firstChild: View? get() = children.firstOrNull()
    val lastChild: View? get() = children.lastOrNull()

    fun addChild(view: View) {
        view.removeFromParent()
        children.add(view)
        view.parent = this
        onChildAdded(view)
    }

    fun addChildAt(view: View, index: Int) {
        view.removeFromParent()
        children.add(index.coerceIn(0, children.size), view)
        view.parent = this
        onChildAdded(view)
    }

    fun addChildren(views: List<View>) = views.forEach { addChild(it) }

    fun removeChild(view: View?): Boolean {
        if (view == null || !children.remove(view)) return false
        view.parent = null
        return true
    }

    fun removeChildren() {
        children.forEach { it.parent = null }
        children.clear()
    }

    fun swapChildren(a: View, b: View) {
        val ia = children.indexOf(a)
        val ib = children.indexOf(b)
        if (ia >= 0 && ib >= 0) { children[ia] = b; children[ib] = a }
    }

    fun <R : Comparable<R>> sortChildrenBy(selector: (View) -> R) {
        val sorted = children.sortedBy(selector)
        children.clear()
        children.addAll(sorted)
    }

    protected open fun onChildAdded(view: View) = Unit

    operator fun get(index: Int): View = children[index]

    inline fun forEachChild(block: (View) -> Unit) = children.toList().forEach(block)

    override fun foreachDescendant(block: (View) -> Unit) {
        block(this)
        children.toList().forEach { it.foreachDescendant(block) }
    }

    override fun getLocalBoundsInternal(out: Rectangle) {
        val bounds = children.filter { it.visible }.map { it.getBounds(this) }
        if (bounds.isEmpty()) out.setTo(0.0, 0.0, 0.0, 0.0)
        else out.setBounds(bounds.minOf { it.left }, bounds.minOf { it.top }, bounds.maxOf { it.right }, bounds.maxOf { it.bottom })
    }

    fun getChildAtOrNull(index: Int): View? = children.getOrNull(index)
    fun getChildAt(index: Int): View = children[index]

    override fun hitTest(x: Double, y: Double): View? {
        if (!visible) return null
        for (child in children.asReversed()) child.hitTest(x, y)?.let { return it }
        return null
    }

    override fun renderInternal(ctx: RenderContext) {
        renderChildrenInternal(ctx)
    }

    /**
     * In this stub children draw in list order and zIndex plays no part, whereas KorGE orders
     * children by zIndex when rendering them; only sortChildrenBy changes the order here.
     */
    open fun renderChildrenInternal(ctx: RenderContext) {
        children.toList().forEach { it.render(ctx) }
    }
}

/** A container with its own width and height, independent of its children. */
open class FixedSizeContainer(override var width: Double = 100.0, override var height: Double = 100.0, open var clip: Boolean = false) : Container() {
    /**
     * In this stub clip is only stored and rendering never reads it, so children of a
     * ClipContainer draw outside the box, whereas KorGE's FixedSizeContainer with clip set
     * scissors its children to its bounds.
     */
    override fun getLocalBoundsInternal(out: Rectangle) {
        out.setTo(0.0, 0.0, width, height)
    }
}

open class SContainer(width: Double = 100.0, height: Double = 100.0, clip: Boolean = false) : FixedSizeContainer(width, height, clip)

/** A fixed-size container that clips its children to its bounds. */
open class ClipContainer(width: Double = 100.0, height: Double = 100.0) : FixedSizeContainer(width, height, true)

class Stage(val views: Views) : FixedSizeContainer() {
    override val stage: Stage get() = this

    /** A touch that hits no view hits the stage itself. */
    override fun hitTest(x: Double, y: Double): View? = super.hitTest(x, y) ?: this
    override var width: Double
        get() = views.virtualWidthDouble
        set(value) = Unit
    override var height: Double
        get() = views.virtualHeightDouble
        set(value) = Unit
}

inline fun <T : View> T.addTo(parent: Container): T = apply { parent.addChild(this) }
inline fun <T : View> T.addTo(parent: Container, callback: T.() -> Unit): T = addTo(parent).apply(callback)

fun <T : View> T.xy(x: Double, y: Double): T = apply { this.x = x; this.y = y }
fun <T : View> T.xy(p: IPoint): T = xy(p.x, p.y)
fun <T : View> T.position(x: Double, y: Double): T = xy(x, y)
fun <T : View> T.position(x: Int, y: Int): T = xy(x.toDouble(), y.toDouble())
fun <T : View> T.position(p: IPoint): T = xy(p.x, p.y)
fun <T : View> T.positionX(x: Double): T = apply { this.x = x }
fun <T : View> T.positionY(y: Double): T = apply { this.y = y }
fun <T : View> T.scale(sx: Double, sy: Double = sx): T = apply { scaleX = sx; scaleY = sy }
fun <T : View> T.rotation(rot: Angle): T = apply { rotation = rot }
fun <T : View> T.skew(sx: Angle, sy: Angle): T = apply { skewX = sx; skewY = sy }
fun <T : View> T.alpha(alpha: Double): T = apply { this.alpha = alpha }
fun <T : View> T.visible(visible: Boolean): T = apply { this.visible = visible }

/** Moves the view so its anchor point (a ratio of its size) sits at its position. */
fun <T : View> T.anchor(ax: Double, ay: Double): T = apply {
    // In this stub the anchor shifts x and y once by the current scaled size, e.g. a 100 x 40 view
    // at (200, 100) with anchor(0.5, 0.5) moves to (150, 80), whereas KorGE's anchor sets the
    // anchor ratios of an anchorable view such as an image and leaves its position alone, so later
    // moves and resizes keep the anchor.
    x -= width * ax
    y -= height * ay
}
fun <T : View> T.anchor(anchor: com.soywiz.korma.geom.Anchor): T = anchor(anchor.sx, anchor.sy)

fun <T : View> T.center(): T = anchor(0.5, 0.5)

fun <T : View> T.centerOn(other: View): T = apply {
    val bounds = other.getBounds(parent)
    x = bounds.x + (bounds.width - width) / 2
    y = bounds.y + (bounds.height - height) / 2
}

fun <T : View> T.centerOnStage(): T = apply {
    val stage = stage ?: return@apply
    x = (stage.width - width) / 2
    y = (stage.height - height) / 2
}

/** Aligns horizontally inside [other]: ratio 0 is its left edge, 1 its right edge. */
fun <T : View> T.alignX(other: View, ratio: Double, inside: Boolean, padding: Double = 0.0): T = apply {
    val bounds = if (other == parent) Rectangle(0.0, 0.0, other.width, other.height) else other.getBounds(parent)
    x = bounds.x + (bounds.width - if (inside) width else 0.0) * ratio + padding
}

fun <T : View> T.alignY(other: View, ratio: Double, inside: Boolean, padding: Double = 0.0): T = apply {
    val bounds = if (other == parent) Rectangle(0.0, 0.0, other.width, other.height) else other.getBounds(parent)
    y = bounds.y + (bounds.height - if (inside) height else 0.0) * ratio + padding
}

fun <T : View> T.alignX(other: View, align: com.soywiz.korim.text.HorizontalAlign, inside: Boolean): T = alignX(other, align.ratio, inside)
fun <T : View> T.alignY(other: View, align: com.soywiz.korim.text.VerticalAlign, inside: Boolean): T =
    alignY(other, if (align.ratio.isNaN()) 0.0 else align.ratio, inside)

fun <T : View> T.alignRightToRightOf(other: View, padding: Double = 0.0): T = alignX(other, 1.0, true, -padding)
fun <T : View> T.alignBottomToBottomOf(other: View, padding: Double = 0.0): T = alignY(other, 1.0, true, -padding)

/** Calls [updatable] every frame with the time since the previous one; cancel to stop. */
fun <T : View> T.addUpdater(updatable: T.(dt: TimeSpan) -> Unit): Cancellable {
    // In this stub the updater first runs on the next update, whereas KorGE's addUpdater by
    // default calls it once right away with a zero time span.
    val view = this
    val component = object : UpdateComponent {
        override val view: BaseView = view
        override fun update(dt: TimeSpan) = updatable(view, dt)
    }.attach()
    return Cancellable { component.view.removeComponent(component) }
}

inline fun Container.container(callback: Container.() -> Unit = {}): Container = Container().addTo(this).apply(callback)
inline fun Container.clipContainer(width: Double, height: Double, callback: ClipContainer.() -> Unit = {}): ClipContainer =
    ClipContainer(width, height).addTo(this).apply(callback)

/** Runs the view's update components once with [dt], as a frame would, over its whole subtree. */
fun View.updateSingleViewWithViewsAll(views: Views, dt: TimeSpan) {
    foreachDescendant { view ->
        view.getComponentsOfType(UpdateComponent)?.forEach { it.update(if (dt == TimeSpan.NIL) TimeSpan.ZERO else dt) }
    }
}

/** Renders the [region] of this view into a bitmap (the stand-in context draws no pixels: it stays transparent). */
suspend fun View.renderToBitmap(views: Views, region: Rectangle? = null, scale: Double = 1.0): com.soywiz.korim.bitmap.Bitmap32 {
    val bounds = region ?: getLocalBoundsOptimized()
    val width = (bounds.width * scale).toInt().coerceAtLeast(1)
    val height = (bounds.height * scale).toInt().coerceAtLeast(1)
    views.renderContext.renderToTexture(width, height, { render(views.renderContext) }) { }
    return com.soywiz.korim.bitmap.Bitmap32(width, height)
}
