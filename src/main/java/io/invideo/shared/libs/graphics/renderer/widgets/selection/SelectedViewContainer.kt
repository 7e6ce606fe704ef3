/*
 * Keeps a single selected view, found by identifier among the parent's descendants, and shows a
 * highlight view for it as this container's only content. Each select event keeps, replaces or
 * clears the selection. The highlight reports finished gestures through a listener, which turns
 * the view's transform into a property update emitted on the stage's renderer signals. The
 * selected view's own hit-test flag is saved on selection and put back when the selection changes.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korge.render.RenderContext
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.View
import com.soywiz.korio.async.launchImmediately
import com.soywiz.korio.lang.Closeable
import io.invideo.shared.libs.graphics.renderer.MutableRendererSignals
import io.invideo.shared.libs.graphics.renderer.PropertyUpdate
import io.invideo.shared.libs.graphics.renderer.SelectRenderNodeEvent
import io.invideo.shared.libs.graphics.renderer.mapper.identifier
import io.invideo.shared.libs.graphics.renderer.mapper.hasIdentifier
import io.invideo.shared.libs.graphics.renderer.widgets.IVContainer
import io.invideo.shared.libs.graphics.renderer.widgets.findRecursive
import io.invideo.shared.libs.graphics.rendernode.Identifier
import kotlin.properties.Delegates

internal class SelectedViewContainer : Container() {

    /**
     * Restores the old view's saved flag before saving the new one's, undoing the forced value
     * that rendering sets.
     */
    private var selectedView: View? by Delegates.observable(
        initialValue = null,
        onChange = { _, oldView, newView ->
            selectedViewHitTestEnabled?.let { oldView?.hitTestEnabled = it }
            selectedViewHitTestEnabled = newView?.hitTestEnabled
        },
    )
    internal var selectedViewHitTestEnabled: Boolean? = null

    override fun renderInternal(ctx: RenderContext) {
        // Forced on every frame, so the selected view stays hit-testable whatever its own setting
        // is.
        selectedView?.hitTestEnabled = true
        super.renderInternal(ctx)
    }

    fun setSelectNodeEvent(selectRenderNodeEvent: SelectRenderNodeEvent) {
        onNewIdentifierReceived(selectRenderNodeEvent.identifier)
    }

    private fun onNewIdentifierReceived(newId: Identifier?) {
        // With the same id (including null equal to null), the highlight is kept unless the view
        // has been detached from its parent.
        if (selectedView?.identifier == newId) {
            deselectViewIfInvalid()
            return
        }

        // Runs before the null check, so a null id clears the selection.
        deselectView()
        if (newId == null) return

        val view = findView(newId)
        // Without a selectable, no highlight is added and the selection stays empty.
        val selectable = (view as? Selectable) ?: view?.selectable
        if (selectable != null) {
            addChild(selectable.highlightViewBuilder.buildHighlightView(gestureStateListener))
            selectedView = view
        }
    }

    private val gestureStateListener = object : GestureStateListener {
        override fun onGestureCompleted(updatedView: View, maxNumberOfTouches: Int) {
            dispatchPropertyUpdate(updatedView, maxNumberOfTouches)
        }
    }

    private fun deselectViewIfInvalid() {
        if (selectedView?.parent == null) {
            deselectView()
        }
    }

    private fun deselectView() {
        // Highlights are closed before removal so they can release what they hold.
        forEachChild { (it as? Closeable)?.close() }
        removeChildren()
        selectedView = null
    }

    private fun findView(newId: Identifier): View? =
        parent?.findRecursive { it.hasIdentifier() && newId == it.identifier }

    private fun dispatchPropertyUpdate(updatedView: View, maxNumberOfTouches: Int) {
        if (!updatedView.hasIdentifier()) return
        // For an IVContainer, scale and rotation come from its inner container, while id and
        // position come from the outer view.
        val targetView = if (updatedView is IVContainer) updatedView.ivContainer1 else updatedView
        val update = PropertyUpdate(
            id = updatedView.identifier,
            scaleX = targetView.scaleX,
            scaleY = targetView.scaleY,
            radians = targetView.rotation.radians,
            x = updatedView.x,
            y = updatedView.y,
            maxNumberOfTouches = maxNumberOfTouches,
        )
        // Throws if the view is not attached to a stage.
        val stage = requireNotNull(updatedView.stage)
        stage.launchImmediately {
            val signals = stage.injector.get<MutableRendererSignals>()
            signals.renderNodePropertyUpdateFlow.emit(update)
        }
    }
}
