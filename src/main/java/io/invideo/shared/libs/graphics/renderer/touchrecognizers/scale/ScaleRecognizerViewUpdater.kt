/*
 * Applies a scale gesture to a view by writing ivScale for an IVContainer or scale otherwise.
 * onStart snapshots the current scale and the unscaled size of viewWithSize. onUpdate adds the
 * gesture's change in current, divided by the average starting size, to that scale. It writes the
 * result and calls onUpdated only when the sized view stays at or above minSize. The snapshot is
 * also taken at construction, so updates before any onStart use those values.
 */
package io.invideo.shared.libs.graphics.renderer.touchrecognizers.scale

import com.soywiz.korge.view.View
import com.soywiz.korma.geom.Size
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import kotlin.reflect.KMutableProperty0

class ScaleRecognizerViewUpdater(
    private val viewToUpdate: View,
    private val onUpdated: () -> Unit,
    private val minSize: Size,
) : ScaleRecognizerListener {

    val property: KMutableProperty0<Double> = if (viewToUpdate is IVContainer) {
        viewToUpdate::ivScale
    } else {
        viewToUpdate::scale
    }
    /**
     * For an IVContainer, the size is read from ivContainer1 rather than from the container
     * itself.
     */
    val viewWithSize: View =
        if (viewToUpdate is IVContainer) viewToUpdate.ivContainer1 as View else viewToUpdate

    private var startSize: Size =
        Size(viewWithSize.unscaledWidth.toDouble(), viewWithSize.unscaledHeight.toDouble())

    private var startScale = property.get()

    override fun onEnd(info: ScaleRecognizerInfo, ratio: Double) {}

    override fun onStart(info: ScaleRecognizerInfo) {
        startScale = property.get()

        startSize.setTo(viewWithSize.unscaledWidth.toDouble(), viewWithSize.unscaledHeight.toDouble())
    }

    /**
     * The ratio argument is ignored. Example: startScale 1.0, start size 200x100 (average 150),
     * start 100 and current 175 give 1.0 + 75 / 150 = 1.5.
     */
    override fun onUpdate(info: ScaleRecognizerInfo, ratio: Double) {
        val delta = info.current - info.start
        val newScale =
            startScale + delta / startSize.average

        if (isNewScaleValid(newScale)) {
            property.set(newScale)

            onUpdated.invoke()
        }
    }

    /**
     * This uses the current unscaled size, not startSize. With 40x20 and minSize 10x10, a scale of
     * 0.4 gives 16x8, which is rejected.
     */
    private fun isNewScaleValid(newScale: Double): Boolean {
        val width = newScale * viewWithSize.unscaledWidth
        val height = newScale * viewWithSize.unscaledHeight
        return width >= minSize.width &&
            height >= minSize.height
    }

    private val Size.average: Double
        get() = (width + height) / 2
}
