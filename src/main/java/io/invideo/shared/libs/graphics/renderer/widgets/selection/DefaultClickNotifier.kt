/*
 * Listens for clicks on a view and sends the identifier of viewWithId, which defaults to that same
 * view, to the renderer's click flow taken from the stage injector. Each click cancels any
 * notification still running before launching a new one on the stage's coroutine context. close
 * detaches the listener and cancels any pending job.
 */
package io.invideo.shared.libs.graphics.renderer.widgets.selection

import com.soywiz.korge.component.MouseComponent
import com.soywiz.korge.input.MouseEvents
import com.soywiz.korge.view.View
import com.soywiz.korio.async.launchImmediately
import com.soywiz.korio.lang.Closeable
import io.invideo.shared.libs.graphics.renderer.MutableRendererSignals
import io.invideo.shared.libs.graphics.renderer.mapper.identifier
import io.invideo.shared.libs.graphics.renderer.mapper.hasIdentifier
import kotlinx.coroutines.Job

internal class DefaultClickNotifier(
    view: View,
    val viewWithId: View = view
) : ClickNotifier {

    private val closeable: Closeable
    private var job: Job? = null

    init {
        // Reuses the view's existing MouseEvents component if it has one, and otherwise adds a new
        // one.
        val mouseEvents = (view.getComponentsOfType(MouseComponent)
            ?.firstOrNull { it is MouseEvents } as MouseEvents?)
            ?: (view.addComponent(MouseEvents(view)) as MouseEvents)

        closeable = mouseEvents.click.add {
            // Throws if the view has been removed from the stage when the click arrives.
            val stage = requireNotNull(view.stage)
            job?.cancel()
            job = launchImmediately(stage.coroutineContext) {
                notifyClick(view)
            }
        }
    }

    override suspend fun notifyClick(view: View) {
        val stage = requireNotNull(view.stage)
        stage.injector.get<MutableRendererSignals>().apply {
            // A view without an identifier produces no emission. tryEmit does not suspend, so a
            // value the flow can't accept at that moment is lost.
            if (viewWithId.hasIdentifier()) {
                renderNodeClickedFlow.tryEmit(viewWithId.identifier)
            }
        }
    }

    override fun close() {
        closeable.close()
        job?.cancel()
    }
}
