/*
 * A KorGE container that draws multi-line text as one child Text view per line, with an optional
 * stroke and drop shadow. Each property set through the observable delegate bumps a version
 * counter when its value changes. Rendering and bounds queries compare that counter with the
 * cached one and rebuild the children only when they differ. A rebuild splits the text on
 * newlines, resizes a reused list of Text views, styles each one, re-adds them, stacks them by the
 * font's line height and sets the shadow filter.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.Text
import com.soywiz.korge.view.alignX
import com.soywiz.korge.view.alignY
import com.soywiz.korge.view.filter.DropshadowFilter
import com.soywiz.korge.view.filter.filter
import com.soywiz.korim.color.Colors
import com.soywiz.korim.color.RGBA
import com.soywiz.korim.font.Font
import com.soywiz.korim.font.defaultTtfFont
import com.soywiz.korim.paint.Stroke
import com.soywiz.korim.text.TextAlignment
import com.soywiz.korio.resources.Resourceable
import com.soywiz.korma.geom.Angle
import com.soywiz.korma.geom.Point
import com.soywiz.korma.geom.Rectangle
import com.soywiz.korma.geom.degrees
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

class IVText(
    text: String = "",
    textSize: Double = Text.DEFAULT_TEXT_SIZE,
    color: RGBA = Colors.WHITE,
    font: Resourceable<out Font> = defaultTtfFont,

    background: String = "",
    backgroundColor: RGBA = Colors.BLACK,
    backgroundOpacity: Double = 0.0,

    dropShadowColor: RGBA = Colors.BLACK,
    dropShadowOpacity: Double = 0.0,
    dropShadowAngle: Angle = 135.degrees,
    dropShadowBlur: Double = 5.0,
    dropShadowDistance: Double = 5.0,

    strokeColor: RGBA = Colors.BLACK,
    strokeOpacity: Double = 0.0,
    strokeSize: Double = 5.0
) : Container() {

    /**
     * Fixed to the Text default and copied onto every line view on each rebuild.
     */
    private val autoScaling: Boolean = Text.DEFAULT_AUTO_SCALING

    // Bumps the version on every real value change so contents are rebuilt lazily
    private fun <T> observable(initialValue: T): ReadWriteProperty<Any?, T> =
        Delegates.observable(initialValue) { _, old, new -> if (old != new) version++ }

    var textAlignment: TextAlignment by observable(TextAlignment.TOP_LEFT)
    var text: String by observable(text)
    var textSize: Double by observable(textSize)
    var color: RGBA by observable(color)
    var font: Resourceable<out Font> by observable(font)

    var background: String by observable(background)
    var backgroundColor: RGBA by observable(backgroundColor)
    var backgroundOpacity: Double by observable(backgroundOpacity)

    var dropShadowColor: RGBA by observable(dropShadowColor)
    var dropShadowOpacity: Double by observable(dropShadowOpacity)
    var dropShadowAngle: Angle by observable(dropShadowAngle)
    var dropShadowBlur: Double by observable(dropShadowBlur)
    var dropShadowDistance: Double by observable(dropShadowDistance)

    var strokeColor: RGBA by observable(strokeColor)
    var strokeOpacity: Double by observable(strokeOpacity)
    var strokeSize: Double by observable(strokeSize)

    var textRendererVersion: TextRendererVersion by observable(TextRendererVersion.DEFAULT)

    /**
     * cachedVersion starts at -1, so the first updateContentsIfRequired call rebuilds even though
     * init has already built the children once.
     */
    private var version = 0

    @Suppress("MemberVisibilityCanBePrivate")
    private var cachedVersion = -1
    private val childViews: ArrayList<Text> = ArrayList()

    @Suppress("MemberVisibilityCanBePrivate")
    var showDebugOrigin by observable(false)

    enum class TextRendererVersion {
        OLD,
        NEW;

        companion object {
            val DEFAULT get() = TextRendererVersion.OLD
        }
    }

    init {
        // Runs after the delegated properties are initialised, so the children exist before the
        // first render.
        updateContents()
    }

    override fun renderInternal(ctx: RenderContext) {
        updateContentsIfRequired()
        super.renderInternal(ctx)
    }

    internal fun updateContentsIfRequired() {
        // cachedVersion is set before the rebuild so that updateContentsOld can reset it to -1
        // when the font is not ready, forcing a retry on the next frame.
        if (cachedVersion != version) {
            cachedVersion = version
            updateContents()
        }
    }

    private fun updateContents() {
        updateContentsOld()
    }

    private fun updateContentsOld() {

        // getOrNull yields null while the font resource is not loaded; the rebuild is abandoned
        // and retried later.
        val font: Font = font.getOrNull() ?: kotlin.run {
            println("Font not loading. Exiting!")
            cachedVersion = -1
            return
        }

        // "a\nb\n" gives three lines, the last one empty; an empty text still gives one line.
        val lines = text.split("\n")
        val linesCount = lines.size

        // Trims or pads the list to exactly one Text per line, reusing existing views instead of
        // recreating them.
        if (childViews.size > linesCount) {
            (0 until childViews.size - linesCount).forEach {
                childViews.removeLast()
            }
        } else {
            (0 until linesCount - childViews.size).forEach {
                childViews.add(Text(""))
            }
        }

        val horizontalAlign = textAlignment.horizontal
        val verticalAlign = textAlignment.vertical
        val lineHeight = font.getFontMetrics(textSize).lineHeight

        var lineIndex = 0
        for (line in lines) {
            val container = childViews[lineIndex]
            container.text = line
            container.textSize = textSize
            container.color = color
            container.font = font
            container.alignment = TextAlignment.TOP_LEFT
            container.autoScaling = autoScaling
            // A stroke is applied only for positive opacity, with the opacity folded into the
            // stroke colour.
            container.stroke = when {
                strokeOpacity <= 0.0 -> null
                else -> Stroke(RGBA.concatAd(strokeColor, strokeOpacity), strokeSize)
            }

            lineIndex++
        }

        // Detaching and re-adding the whole list keeps the child order equal to the line order.
        removeChildren()
        if (backgroundOpacity > 0.0 && background != "") {
        }
        addChildren(childViews)

        lineIndex = 0
        for (line in childViews) {
            // Every line is aligned against this container and then pushed down by its index; with
            // a line height of 20, the third line moves down 40.
            line.alignX(this, horizontalAlign, true)
            line.alignY(this, verticalAlign, true)
            line.y += lineIndex.toDouble() * lineHeight
            lineIndex ++
        }

        filter = if (dropShadowOpacity != 0.0) {
            // The angle is rotated back by 90 degrees, so the default 135 degrees becomes 45 and a
            // distance of 5 gives an offset of about (3.54, 3.54).
            val offset = Point.fromPolar(dropShadowAngle - 90.degrees, dropShadowDistance)
            DropshadowFilter(
                offset.x,
                offset.y,
                RGBA.concatAd(dropShadowColor, dropShadowOpacity),
                dropShadowBlur,
                true
            )
        } else {
            // A zero shadow opacity clears any previously set filter.
            null
        }
    }

    override fun getLocalBoundsInternal(out: Rectangle) {
        // Rebuilding first makes the reported bounds match the current text and styling.
        updateContentsIfRequired()
        super.getLocalBoundsInternal(out)
    }

}
