// Stands in for KorGE/korlibs 3.x (korev): events and the dispatcher that delivers them by class
// to the listeners registered for it.
package com.soywiz.korev

import com.soywiz.korio.lang.Closeable
import kotlin.reflect.KClass

open class Event {
    var target: Any? = null
    var _stopPropagation = false
    fun stopPropagation() {
        _stopPropagation = true
    }
}

class DestroyEvent : Event()
class InitEvent : Event()
class RenderEvent : Event()
class UpdateEvent : Event()
data class ReshapeEvent(var x: Int = 0, var y: Int = 0, var width: Int = 0, var height: Int = 0) : Event()

class Touch(val index: Int = 0, var id: Int = 0) {
    var x = 0.0
    var y = 0.0
    var active = false
}

class TouchEvent(var type: Type = Type.START) : Event() {
    enum class Type { START, END, MOVE, HOVER, UNKNOWN }

    val touches = mutableListOf<Touch>()
    val numTouches: Int get() = touches.size
    val activeTouches: List<Touch> get() = touches.filter { it.active }
    val numActiveTouches: Int get() = activeTouches.size
    val isStart get() = type == Type.START
    val isEnd get() = type == Type.END
    val isMove get() = type == Type.MOVE
}

class MouseEvent(var type: Type = Type.MOVE, var x: Int = 0, var y: Int = 0, var button: MouseButton = MouseButton.LEFT) : Event() {
    enum class Type { MOVE, DRAG, UP, DOWN, CLICK, ENTER, EXIT, SCROLL }
}

enum class MouseButton { LEFT, MIDDLE, RIGHT, NONE }

interface EventDispatcher {
    fun <T : Event> addEventListener(clazz: KClass<out T>, handler: (T) -> Unit): Closeable
    fun <T : Event> dispatch(clazz: KClass<T>, event: T)

    open class Mixin : EventDispatcher {
        private val handlers = LinkedHashMap<KClass<*>, MutableList<(Event) -> Unit>>()

        @Suppress("UNCHECKED_CAST")
        override fun <T : Event> addEventListener(clazz: KClass<out T>, handler: (T) -> Unit): Closeable {
            val list = handlers.getOrPut(clazz) { mutableListOf() }
            val entry = handler as (Event) -> Unit
            list.add(entry)
            return Closeable { list.remove(entry) }
        }

        override fun <T : Event> dispatch(clazz: KClass<T>, event: T) {
            handlers[clazz]?.toList()?.forEach { it(event) }
        }

        inline fun <reified T : Event> addEventListener(noinline handler: (T) -> Unit): Closeable = addEventListener(T::class, handler)
        inline fun <reified T : Event> dispatch(event: T) = dispatch(T::class, event)
    }
}

inline fun <reified T : Event> EventDispatcher.addEventListener(noinline handler: (T) -> Unit): Closeable =
    addEventListener(T::class, handler)

inline fun <reified T : Event> EventDispatcher.dispatch(event: T) = dispatch(T::class, event)
