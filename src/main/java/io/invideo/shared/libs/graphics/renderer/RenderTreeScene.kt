/*
 * Turns incoming render trees into KorGE view trees inside one container, and keeps them in step
 * with window events. sceneMain attaches the start-time and resource components and registers
 * listeners that forward playback, seek, resource and destroy events to views. It also records the
 * latest start-time, selection and resize events so that onViewTreeChanged can replay them after
 * each tree swap. Render tree events are queued in a conflated channel, or applied synchronously
 * when views.isExport is true. applyRenderTreeEvent builds the new tree from the old one, swaps it
 * in, binds it and emits a refresh signal.
 */
package io.invideo.shared.libs.graphics.renderer

import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeProvider
import com.soywiz.klock.TimeSpan
import com.soywiz.klogger.Console
import com.soywiz.korev.DestroyEvent
import com.soywiz.korge.component.attach
import com.soywiz.korge.input.onClick
import com.soywiz.korge.scene.Scene
import com.soywiz.korge.view.Container
import com.soywiz.korge.view.SContainer
import com.soywiz.korge.view.View
import com.soywiz.korge.view.addTo
import com.soywiz.korge.view.renderToBitmap
import com.soywiz.korge.view.updateSingleViewWithViewsAll
import com.soywiz.korinject.injector
import com.soywiz.korio.async.launchImmediately
import com.soywiz.korio.lang.Cancellable
import com.soywiz.korio.lang.Closeable
import com.soywiz.korio.lang.cancel
import com.soywiz.korio.util.OS
import com.soywiz.korma.geom.Rectangle

import io.invideo.shared.libs.graphics.renderer.mapper.SetStartTimeComponent
import io.invideo.shared.libs.graphics.renderer.mapper.bindTo
import io.invideo.shared.libs.graphics.renderer.mapper.nodeToPlayerCacheConfigIdMap
import io.invideo.shared.libs.graphics.renderer.mapper.toViewTree
import io.invideo.shared.libs.graphics.renderer.resources.ivResources
import io.invideo.shared.libs.graphics.renderer.resources.ivVideoResources
import io.invideo.shared.libs.graphics.renderer.video.AudioPlayerProvider
import io.invideo.shared.libs.graphics.renderer.video.VideoPlayerProvider
import io.invideo.shared.libs.graphics.renderer.widgets.selection.SelectedViewContainer
import io.invideo.shared.libs.graphics.rendernode.extensions.hexStringARGB
import io.invideo.shared.libs.graphics.rendernode.extensions.toTreeRefString

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

class RenderTreeScene : Scene() {

    /**
     * Serves the scene's time field as the clock for built and bound views, so they follow
     * SceneTimeUpdateEvent rather than wall time; a time of 1.5 seconds reads as a DateTime of
     * 1500 ms.
     */
    private inner class MyTimeProvider : TimeProvider {
        override fun now(): DateTime {
            return DateTime(time.toDouble(DurationUnit.MILLISECONDS))
        }
    }

    private val timeProvider = MyTimeProvider()
    var renderViewTree: View? = null
    var time: Duration = 0.0.seconds

    /**
     * The start-time and selection events are never cleared, so the last one of each is replayed
     * on every tree change; the resize event is consumed once by onViewTreeChanged.
     */
    private var latestSetNodesStartTimeEvent: SetNodesStartTimeEvent? = null
    private var latestSelectRenderNodeEvent: SelectRenderNodeEvent? = null
    private var pendingResizeEvent: ResizeEvent? = null

    /**
     * Set in sceneMain and cancelled, then nulled, in sceneBeforeLeaving.
     */
    private var renderTreeCancellable: Cancellable? = null
    val renderTreeContainer = Container()
    /**
     * Lazy because the stage injector can only be reached once the scene is running; it is
     * resolved on first use.
     */
    val signals: MutableRendererSignals by lazy {
        stage.injector.getSync()
    }

    override suspend fun sceneMain(container: SContainer) {
        val stage = requireNotNull(container.stage)
        stage.onClick {
            signals.renderNodeClickedFlow.tryEmit(null)
        }
        // The selection container is added after the render tree container, so it draws on top of
        // the rendered content.
        container.addChild(renderTreeContainer)
        val selectedViewContainer = SelectedViewContainer()
        container.addChild(selectedViewContainer)

        views.isPlaying = false
        SetStartTimeComponent(renderTreeContainer).attach()
        // The channel path keeps only the newest pending tree; the sync path applies every tree
        // before the window event handler returns.
        renderTreeCancellable = if (!views.isExport) {
            registerRenderTreeEventsChannel()
        } else {
            registerRenderTreeEventsSync()
        }
        registerPixelColorRequestEvent()
        val resources = ivResources()
        val videoResources = ivVideoResources()
        UpdateResourceEventComponent(this.renderTreeContainer, resources, videoResources).attach()
        val releaseResources = ivResources()
        val releaseVideoResources = ivVideoResources()
        ReleaseResourceEventComponent(this.renderTreeContainer, releaseResources, releaseVideoResources).attach()

        views.gameWindow.addEventListener<SceneTimeUpdateEvent> { time = (it.timeInSeconds).seconds }
        views.gameWindow.addEventListener<ResizeEvent> {
            // The new size is not applied here; it waits for the next tree change in
            // onViewTreeChanged.
            pendingResizeEvent = it
        }
        views.gameWindow.addEventListener<UpdateResourceEvent> { views.dispatch(it) }
        views.gameWindow.addEventListener<ReleaseResourceEvent> { views.dispatch(it) }
        views.gameWindow.addEventListener<VideoEvent> {
            views.dispatch(it)
            // Playback state follows the shouldPlay value of the most recent VideoEvent.
            views.isPlaying = it.shouldPlay
        }
        views.gameWindow.addEventListener<VideoSeekEvent> { views.dispatch(it) }
        views.gameWindow.addEventListener<SetNodesStartTimeEvent> {
            latestSetNodesStartTimeEvent = it
            views.dispatch(it)
        }
        views.gameWindow.addEventListener<DestroyEvent> { views.dispatch(it) }
        views.gameWindow.addEventListener<SelectRenderNodeEvent> {
            latestSelectRenderNodeEvent = it
            // The selection is shown at once and also remembered, so it can be reapplied to the
            // next tree.
            selectedViewContainer.setSelectNodeEvent(it)
        }
        views.gameWindow.addEventListener<AssignPlayerCacheConfigIdEvent> {
            renderTreeContainer.nodeToPlayerCacheConfigIdMap = it.nodeToPlayerCacheConfigIdMap
        }

        // On close, the player resources are released and the video resource cache is cleared.
        views.onClose {
            val videoPlayerProvider: VideoPlayerProvider = injector().get()
            val audioPlayerProvider: AudioPlayerProvider = injector().get()

            // Release resources
            videoPlayerProvider.releaseResources()
            audioPlayerProvider.releaseResources()
            ivVideoResources().clear()
        }
    }

    override suspend fun sceneBeforeLeaving() {
        super.sceneBeforeLeaving()
        renderTreeCancellable?.cancel()
        renderTreeCancellable = null
    }

    override suspend fun sceneInit(container: SContainer) {
        val isExport = views.isExport
        // On iOS export the content is flipped vertically, with y moved to virtualHeight so it
        // stays on screen; with virtualHeight 1080, a point at y=0 lands at 1080.
        if (OS.isIos && isExport) {
            container.scaleX = 1.0
            container.scaleY = -1.0
            container.x = 0.0
            container.y = views.virtualHeight.toDouble()
        }
    }

    private suspend fun applyRenderTreeEvent(event: RenderTreeEvent) {
        val renderTree = event.renderTree
        val oldRenderTree: View? = renderViewTree

        println(renderTree.allChildren.toTreeRefString(""))

        // The old tree is passed in so the mapper can work from the views that already exist.
        val rnView = renderTree.toViewTree(
            currentViewTree = oldRenderTree,
            timeProvider = timeProvider,
        )

        // An update at zero elapsed time runs before the tree is attached.
        rnView.updateSingleViewWithViewsAll(stage.views, TimeSpan.NIL)
        rnView.addTo(renderTreeContainer)
        // Runs after the new tree is added, so replayed events can reach its views; the old tree
        // is still attached here and is removed just after.
        onViewTreeChanged()
        this@RenderTreeScene.renderViewTree = rnView

        oldRenderTree?.removeFromParent()

        // Binding happens after the swap, and the second update applies the bound state without
        // advancing time.
        renderTree.bindTo(rnView, timeProvider = timeProvider)

        rnView.updateSingleViewWithViewsAll(stage.views, TimeSpan.NIL)
        onViewTreeBinded()
    }

    private fun onViewTreeChanged() {
        // The resize is read and cleared so it is applied once; sizes are truncated by toInt
        // (1920.7 becomes 1920), and setVirtualSize runs only if the size changed.
        val resizeEvent = pendingResizeEvent
        pendingResizeEvent = null
        if (resizeEvent != null) {
            val virtualWidth = resizeEvent.size.width.toInt()
            val virtualHeight = resizeEvent.size.height.toInt()
            if (virtualWidth != views.virtualWidth || virtualHeight != views.virtualHeight) {
                views.setVirtualSize(virtualWidth, virtualHeight)
            }
        }
        val setNodesEvent = latestSetNodesStartTimeEvent
        if (setNodesEvent != null) {
            // Sent through gameWindow so the listeners from sceneMain handle it again: start times
            // are re-stored and forwarded to views, and the selection goes to the selection
            // container.
            views.gameWindow.dispatch(setNodesEvent)
        }
        val selectEvent = latestSelectRenderNodeEvent
        if (selectEvent != null) {
            views.gameWindow.dispatch(selectEvent)
        }
    }

    private fun onViewTreeBinded() {
        signals.requestRefreshFlow.tryEmit(Unit)
    }

    private suspend fun registerRenderTreeEventsChannel(): Cancellable {
        Console.warn("registerRenderTreeEventsChannel")
        // CONFLATED keeps only the latest unsent tree; if trees A, B and C arrive while A is being
        // applied, B is dropped and C is applied next.
        val channel = Channel<RenderTreeEvent>(Channel.CONFLATED)
        launchImmediately {
            channel.consumeEach {
                applyRenderTreeEvent(it)
            }
        }
        // trySend does not suspend, so the window handler returns immediately.
        val close = views.gameWindow.addEventListener<RenderTreeEvent> { event ->
            channel.trySend(event)
        }
        // Closing the channel ends the consumeEach loop, and closing the listener stops new
        // events.
        val cancellable = Cancellable {
            channel.close()
            close.close()
        }

        return cancellable
    }

    suspend fun sendPixelColorSignal(posX: Double, posY: Double) {
        val rect = Rectangle(posX, posY, 1.0, 1.0)
        // Renders a one-pixel rectangle at the window scale, so bitmap[0, 0] is the color under
        // the requested point.
        val bitmap = stage.renderToBitmap(views, rect, views.globalToWindowScaleAvg)
        val color = bitmap[0, 0]
        signals.requestPixelColorFlow.tryEmit(color.hexStringARGB())
    }

    private suspend fun registerPixelColorRequestEvent() : Cancellable {
        // Same conflated pattern as the render tree channel: only the newest pending pixel request
        // is served.
        val channel = Channel<GetPixelColorEvent>(Channel.CONFLATED)
        launchImmediately {
            channel.consumeEach {
                sendPixelColorSignal(it.pointX, it.pointY)
            }
        }
        val close: Closeable = views.gameWindow.addEventListener<GetPixelColorEvent> { event ->
            channel.trySend(event)
        }
        val cancellable = Cancellable {
            channel.close()
            close.close()
        }

        return cancellable
    }

    private suspend fun registerRenderTreeEventsSync(): Cancellable {
        Console.warn("registerRenderTreeEventsSync")
        // Captures the scene's coroutine context so the blocking call below applies the tree
        // within it.
        val context = coroutineContext
        val close = views.gameWindow.addEventListener<RenderTreeEvent> { event ->
            views.gameWindow.runBlockingNoJs(context) {
                applyRenderTreeEvent(event)
            }
        }
        val cancellable = Cancellable {
            close.close()
        }
        return cancellable
    }
}
