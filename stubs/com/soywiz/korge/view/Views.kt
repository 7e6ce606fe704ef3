// Stands in for KorGE/korlibs 3.x (korge.view): Views, the engine state of one game window: the
// stage, the virtual size, the injector, input, global resources; each frame it updates the
// components of the tree and renders it.
package com.soywiz.korge.view

import com.soywiz.kds.Extra
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.milliseconds
import com.soywiz.korag.AG
import com.soywiz.korev.Event
import com.soywiz.korev.MouseEvent
import com.soywiz.korev.TouchEvent
import com.soywiz.korgw.GameWindow
import com.soywiz.korge.component.EventComponent
import com.soywiz.korge.component.MouseComponent
import com.soywiz.korge.component.ResizeComponent
import com.soywiz.korge.component.TouchComponent
import com.soywiz.korge.component.UpdateComponent
import com.soywiz.korge.input.Input
import com.soywiz.korge.render.RenderContext
import com.soywiz.korinject.AsyncInjector
import com.soywiz.korio.async.launchImmediately
import com.soywiz.korio.file.std.resourcesVfs
import com.soywiz.korio.resources.Resources
import com.soywiz.korio.resources.ResourcesContainer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class Views(
    override val coroutineContext: CoroutineContext,
    val ag: AG,
    val injector: AsyncInjector,
    val input: Input,
    val gameWindow: GameWindow,
) : Extra by Extra.Mixin(), ResourcesContainer, CoroutineScope {
    val stage = Stage(this)
    val globalResources = Resources(coroutineContext, resourcesVfs)
    override val resources: Resources get() = globalResources
    var virtualWidth = 640
        private set
    var virtualHeight = 480
        private set
    val virtualWidthDouble: Double get() = virtualWidth.toDouble()
    val virtualHeightDouble: Double get() = virtualHeight.toDouble()
    var targetFps = 60.0
    /**
     * clearEachFrame is never read by this stub, so render() never clears the frame; KorGE clears
     * the screen before drawing when it is set.
     */
    var clearEachFrame = true
    val renderContext = RenderContext(ag, coroutineContext)
    private val closeHandlers = mutableListOf<suspend () -> Unit>()
    private val beforeRenderHandlers = mutableListOf<() -> Unit>()
    private var lastFrameMillis = 0L
    var frames = 0
        private set

    /** Window pixels per virtual pixel (the stage is shown at its virtual size). */
    val globalToWindowScaleAvg: Double
        get() = if (virtualWidth == 0 || gameWindow.width == 0) 1.0 else gameWindow.width.toDouble() / virtualWidth

    fun setVirtualSize(width: Int, height: Int) {
        virtualWidth = width
        virtualHeight = height
        stage.foreachDescendant { view ->
            view.getComponentsOfType(ResizeComponent)?.forEach { it.resized(this, width, height) }
        }
    }

    fun onClose(handler: suspend () -> Unit) {
        closeHandlers.add(handler)
    }

    /** Calls [handler] before every frame is rendered, until closed. */
    fun onBeforeRender(handler: () -> Unit): com.soywiz.korio.lang.Closeable {
        beforeRenderHandlers.add(handler)
        return com.soywiz.korio.lang.Closeable { beforeRenderHandlers.remove(handler) }
    }

    fun close() {
        val handlers = closeHandlers.toList()
        closeHandlers.clear()
        handlers.forEach { handler -> launchImmediately { handler() } }
    }

    /** Delivers [event] to the event components of every view in the tree. */
    fun <T : Event> dispatch(event: T) {
        stage.foreachDescendant { view ->
            view.getComponentsOfType(EventComponent)?.forEach { it.onEvent(event) }
        }
    }

    fun dispatchTouchEvent(event: TouchEvent) {
        input.updateTouches(event)
        stage.foreachDescendant { view ->
            view.getComponentsOfType(TouchComponent)?.forEach { it.onTouchEvent(this, event) }
        }
    }

    fun dispatchMouseEvent(event: MouseEvent) {
        input.mouse.setTo(event.x.toDouble(), event.y.toDouble())
        stage.foreachDescendant { view ->
            view.getComponentsOfType(MouseComponent)?.forEach { it.onMouseEvent(this, event) }
        }
    }

    fun update(dt: TimeSpan) {
        stage.foreachDescendant { view ->
            view.getComponentsOfType(UpdateComponent)?.forEach { it.update(dt * view.speed) }
        }
    }

    fun render() {
        beforeRenderHandlers.toList().forEach { it() }
        renderContext.beginFrame()
        stage.render(renderContext)
        renderContext.flush()
        frames++
    }

    /** One frame: updates with the time since the previous frame, then renders. */
    fun frameUpdateAndRender() {
        val now = System.currentTimeMillis()
        val dt = if (lastFrameMillis == 0L) 0.milliseconds else (now - lastFrameMillis).milliseconds
        lastFrameMillis = now
        update(dt)
        render()
    }

    fun launchImmediately(block: suspend CoroutineScope.() -> Unit): Job = launchImmediately(coroutineContext, block)
}
