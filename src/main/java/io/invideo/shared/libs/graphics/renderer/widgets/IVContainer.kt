/*
 * Wraps one content view in a KorGE container and offsets that content by half its unscaled size,
 * so the container's origin sits at the content's center and rotation, scale and skew pivot around
 * it. The iv-prefixed properties read and write the container's own transform, the content setter
 * swaps the child and recenters it, and the debug panel edits those properties. Click and
 * highlight support is bound to this instance.
 */
package io.invideo.shared.libs.graphics.renderer.widgets

import com.soywiz.korge.debug.uiCollapsibleSection
import com.soywiz.korge.debug.uiEditableValueAngle
import com.soywiz.korge.debug.uiEditableValueDouble
import com.soywiz.korge.debug.uiEditableValuePair
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.DummyView
import com.soywiz.korge.view.View
import com.soywiz.korge.view.Views
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.xy
import com.soywiz.korma.geom.Angle
import com.soywiz.korui.UiContainer
import io.invideo.shared.libs.graphics.renderer.widgets.selection.ClickNotifier
import io.invideo.shared.libs.graphics.renderer.widgets.selection.DefaultClickNotifier
import io.invideo.shared.libs.graphics.renderer.widgets.selection.DefaultHighlightViewBuilder
import io.invideo.shared.libs.graphics.renderer.widgets.selection.HighlightViewBuilder
import io.invideo.shared.libs.graphics.renderer.widgets.selection.Selectable

class IVContainer constructor(
    initialContent: View = DummyView(),
) : Container(), Selectable {
    /**
     * Alias for this instance, so the transform properties below change the container, not the
     * content.
     */
    val ivContainer1: Container = this

    /**
     * The initial content is attached during construction, before the init block centers it.
     */
    var ivContent: View = initialContent.addTo(ivContainer1)
        set(value) {
            // Detaching the old view first keeps it from staying in the tree next to the new one,
            // which is then recentered.
            removeChild(field)
            field = value
            addChild(field)
            updateProps()
        }

    override val clickNotifier: ClickNotifier = DefaultClickNotifier(this, this)

    override val highlightViewBuilder: HighlightViewBuilder = DefaultHighlightViewBuilder(this)

    init {
        updateProps()
    }

    // Centers the content around the container's origin.
    fun updateProps() {
        // For content 200 wide and 100 high, this places it at (-100, -50). In this class it runs
        // only at init and on content replacement, so a later size change leaves the content
        // off-center until it is called again.
        ivContent.xy(-(ivContent.unscaledWidth / 2), -(ivContent.unscaledHeight / 2))
    }

    var ivX: Double
        get() = x
        set(value) { x = value }

    var ivY: Double
        get() = y
        set(value) { y = value }

    var ivRotation: Angle
        get() = ivContainer1.rotation
        set(value) { ivContainer1.rotation = value }

    var ivScale: Double
        get() = ivContainer1.scale
        set(value) { ivContainer1.scale = value }

    var ivScaleX: Double
        get() = ivContainer1.scaleX
        set(value) { ivContainer1.scaleX = value }

    var ivScaleY: Double
        get() = ivContainer1.scaleY
        set(value) { ivContainer1.scaleY = value }

    var ivSkewX: Angle
        get() = ivContainer1.skewX
        set(value) { ivContainer1.skewX = value }

    var ivSkewY: Angle
        get() = ivContainer1.skewY
        set(value) { ivContainer1.skewY = value }

    override fun buildDebugComponent(views: Views, container: UiContainer) {
        val view = this
        container.uiCollapsibleSection("IVContainer") {
            uiEditableValuePair(
                view::ivX to view::ivY,
                min = -1000.0,
                max = 1000.0,
                clamp = false,
                name = "ivPosition",
            )
            uiEditableValueAngle(view::ivRotation)
            uiEditableValueDouble(view::ivScale)
            // The 0 to 1 range only bounds the editor, and clamp false lets entered values fall
            // outside it.
            uiEditableValuePair(
                view::ivScaleX to view::ivScaleY,
                min = 0.0,
                max = 1.0,
                clamp = false,
                name = "ivScaleXY",
            )
        }
        super.buildDebugComponent(views, container)
    }

    override fun reset() {
        super.reset()
        // The content is reset after the container's own state.
        ivContent.reset()
    }
}
