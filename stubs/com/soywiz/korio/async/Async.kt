// Stands in for KorGE/korlibs 3.x (korio.async): Signal (a list of handlers called on invoke),
// launchImmediately (start a coroutine undispatched) and AsyncCloseable.
package com.soywiz.korio.async

import com.soywiz.korio.lang.Closeable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class Signal<T>(val onRegister: () -> Unit = {}) {
    private val handlers = mutableListOf<Pair<Boolean, (T) -> Unit>>()
    val listenerCount: Int get() = handlers.size

    fun add(handler: (T) -> Unit): Closeable = register(false, handler)
    fun once(handler: (T) -> Unit): Closeable = register(true, handler)
    operator fun invoke(handler: (T) -> Unit): Closeable = add(handler)

    private fun register(once: Boolean, handler: (T) -> Unit): Closeable {
        onRegister()
        val entry = once to handler
        handlers.add(entry)
        return Closeable { handlers.remove(entry) }
    }

    operator fun invoke(value: T) {
        handlers.toList().forEach { entry ->
            if (entry.first) handlers.remove(entry)
            entry.second(value)
        }
    }

    fun clear() = handlers.clear()
}

operator fun Signal<Unit>.invoke() = invoke(Unit)

fun interface AsyncCloseable {
    suspend fun close()
}

fun CoroutineScope.launchImmediately(block: suspend CoroutineScope.() -> Unit): Job =
    launch(start = CoroutineStart.UNDISPATCHED, block = block)

suspend fun launchImmediately(block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(coroutineContext).launchImmediately(block)

@JvmName("launchImmediatelyIn")
fun launchImmediately(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(context).launchImmediately(block)

fun CoroutineContext.launchImmediately(block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(this).launchImmediately(block)
