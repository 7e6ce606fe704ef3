// Stands in for KorGE/korlibs 3.x (korgw): the game window. It owns the render-thread task queue
// and coroutine dispatcher: frame() runs what was queued and dispatched, then the frame's events.
package com.soywiz.korgw

import android.content.Context
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.milliseconds
import com.soywiz.korag.AG
import com.soywiz.korag.gl.AGOpengl
import com.soywiz.korev.DestroyEvent
import com.soywiz.korev.EventDispatcher
import com.soywiz.korev.InitEvent
import com.soywiz.korev.RenderEvent
import com.soywiz.korev.ReshapeEvent
import com.soywiz.korev.UpdateEvent
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
class GameWindowCoroutineDispatcher : CoroutineDispatcher(), Delay {
    private val tasks = ConcurrentLinkedQueue<Runnable>()
    private val timed = mutableListOf<Pair<Long, Runnable>>()
    var maxAllocatedTimeForTasksPerFrame: TimeSpan = 16.milliseconds

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        tasks.add(block)
    }

    fun queue(block: () -> Unit) {
        tasks.add(Runnable(block))
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val entry = (System.currentTimeMillis() + timeMillis) to Runnable {
            with(continuation) { resumeUndispatched(Unit) }
        }
        synchronized(timed) { timed.add(entry) }
        continuation.invokeOnCancellation { synchronized(timed) { timed.remove(entry) } }
    }

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        val entry = (System.currentTimeMillis() + timeMillis) to block
        synchronized(timed) { timed.add(entry) }
        return DisposableHandle { synchronized(timed) { timed.remove(entry) } }
    }

    /** Runs the due timers and the queued tasks, including those they queue, for up to the allotted time. */
    fun executePending() {
        val now = System.currentTimeMillis()
        val due = synchronized(timed) { timed.filter { it.first <= now }.also { timed.removeAll(it) } }
        due.forEach { it.second.run() }
        val deadline = System.nanoTime() + (maxAllocatedTimeForTasksPerFrame.milliseconds * 1_000_000).toLong()
        while (true) {
            val task = tasks.poll() ?: break
            task.run()
            if (System.nanoTime() > deadline) break
        }
    }

    val hasPending: Boolean get() = tasks.isNotEmpty()
}

open class GameWindow : EventDispatcher.Mixin(), CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<GameWindow>

    override val key: CoroutineContext.Key<*> get() = Key

    open val ag: AG = object : AG() {}
    open var width = 0
    open var height = 0
    open var title = ""
    var coroutineDispatcher = GameWindowCoroutineDispatcher()
    private val job = SupervisorJob()
    private val scope get() = CoroutineScope(job + coroutineDispatcher + this)
    var running = true
        private set
    private var initDispatched = false

    fun queue(callback: () -> Unit) = coroutineDispatcher.queue(callback)

    /** Starts [entry] on the window's dispatcher; it runs as frames are drawn. */
    fun entry(entry: suspend () -> Unit) {
        scope.launch { entry() }
    }

    fun dispatchInitEvent() {
        initDispatched = true
        dispatch(InitEvent::class, InitEvent())
    }

    fun handleInitEventIfRequired() {
        if (!initDispatched) dispatchInitEvent()
    }

    fun dispatchReshapeEvent(x: Int, y: Int, width: Int, height: Int) {
        this.width = width
        this.height = height
        dispatch(ReshapeEvent::class, ReshapeEvent(x, y, width, height))
    }

    fun dispatchDestroyEvent() = dispatch(DestroyEvent::class, DestroyEvent())

    /** Runs the queued work, then updates and renders. */
    open fun frame() {
        if (!running) return
        coroutineDispatcher.executePending()
        dispatch(UpdateEvent::class, UpdateEvent())
        dispatch(RenderEvent::class, RenderEvent())
    }

    open fun close() {
        running = false
    }

    open fun exit() {
        running = false
        job.cancel()
    }

    /** Runs [block] to its end on this thread, in [context] but with its own event loop. */
    fun <T> runBlockingNoJs(context: CoroutineContext? = null, block: suspend CoroutineScope.() -> T): T =
        runBlocking((context ?: kotlin.coroutines.EmptyCoroutineContext).minusKey(kotlin.coroutines.ContinuationInterceptor).minusKey(kotlinx.coroutines.Job)) { block() }
}

open class BaseAndroidGameWindow(override val ag: AGOpengl) : GameWindow() {
    open val androidContext: Context? get() = null
}

class AndroidGameWindowNoActivity(
    width: Int,
    height: Int,
    agOpenGl: AGOpengl,
    val context: Context,
    val getView: () -> android.view.View,
) : BaseAndroidGameWindow(agOpenGl) {
    var coroutineContext: CoroutineContext? = null

    override val androidContext: Context get() = context
    val androidView: android.view.View get() = getView()

    init {
        this.width = width
        this.height = height
    }
}
