/*
 * Holds a view's transform fixed. It snapshots the local matrix at creation and writes it back
 * before every frame render, overwriting any other change until storeNewValues records a new
 * snapshot. Once the view loses its parent, the render hook removes itself.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korge.view.View
import com.soywiz.korio.lang.Closeable
import com.soywiz.korma.geom.Matrix

internal class GestureUpdatesEnforcer(
    val view: View
) : Closeable {

    private val transform = Matrix.Transform()
    private var closeable: Closeable? = null

    init {
        storeNewValues()
        // The view must already be on a stage when this is constructed, or this call throws.
        val stage = requireNotNull(view.stage)
        closeable = stage.views.onBeforeRender {
            if (view.parent == null) {
                close()
            } else {
                applyStoredValues()
            }
        }
    }

    fun storeNewValues() {
        transform.setMatrix(view.localMatrix)
    }

    fun applyStoredValues() {
        view.transform = transform
    }

    override fun close() {
        closeable?.close()
    }
}
