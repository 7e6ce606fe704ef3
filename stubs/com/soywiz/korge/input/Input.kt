// Stands in for KorGE/korlibs 3.x (korge.input): the input state, touch and mouse event
// components on views, and the click/down helpers.
package com.soywiz.korge.input

import com.soywiz.korev.MouseEvent
import com.soywiz.korev.Touch
import com.soywiz.korev.TouchEvent
import com.soywiz.korge.baseview.BaseView
import com.soywiz.korge.component.MouseComponent
import com.soywiz.korge.component.TouchComponent
import com.soywiz.korge.component.attach
import com.soywiz.korge.view.View
import com.soywiz.korge.view.Views
import com.soywiz.korio.async.Signal
import com.soywiz.korma.geom.Point

class Input {
    val mouse = Point()
    var activeTouches: List<Touch> = emptyList()
        private set
    val numActiveTouches: Int get() = activeTouches.size

    fun updateTouches(event: TouchEvent) {
        activeTouches = event.activeTouches.toList()
    }
}

/** Touch tracking on a view: per-touch infos and signals for the start, moves and end of touches. */
class TouchEvents(override val view: View) : TouchComponent {
    class Info(var index: Int = 0, var id: Int = 0) {
        val global = Point()
        val local = Point()
        val startGlobal = Point()
        val startLocal = Point()
        var isActive = false
        override fun toString() = "Info(id=$id, global=$global)"
    }

    val infos = mutableListOf<Info>()
    val start = Signal<Info>()
    val move = Signal<Info>()
    val end = Signal<Info>()
    val startAll = Signal<TouchEvents>()
    val moveAll = Signal<TouchEvents>()
    val endAll = Signal<TouchEvents>()
    val updateAll = Signal<TouchEvents>()

    override fun onTouchEvent(views: Views, e: TouchEvent) {
        val active = e.activeTouches
        if (e.type == TouchEvent.Type.START) {
            val hit = active.any { view.hitTestAny(it.x, it.y) }
            if (!hit && infos.isEmpty()) return
        } else if (infos.isEmpty()) return
        val previous = infos.associateBy { it.id }
        infos.clear()
        active.forEachIndexed { index, touch ->
            val info = previous[touch.id] ?: Info(index, touch.id).also {
                it.startGlobal.setTo(touch.x, touch.y)
                view.globalToLocal(it.startGlobal, it.startLocal)
            }
            info.index = index
            info.global.setTo(touch.x, touch.y)
            view.globalToLocal(info.global, info.local)
            info.isActive = true
            infos.add(info)
            if (previous[touch.id] == null) start(info) else move(info)
        }
        when (e.type) {
            TouchEvent.Type.START -> startAll(this)
            TouchEvent.Type.MOVE -> moveAll(this)
            else -> Unit
        }
        if (e.type == TouchEvent.Type.END) {
            previous.values.filter { old -> infos.none { it.id == old.id } }.forEach { end(it) }
            endAll(this)
        }
        updateAll(this)
    }
}

/** Mouse/tap tracking on a view: a click is a press and release over the view. */
class MouseEvents(override val view: View) : MouseComponent {
    val click = Signal<MouseEvents>()
    val down = Signal<MouseEvents>()
    val up = Signal<MouseEvents>()
    val upAnywhere = Signal<MouseEvents>()
    val lastPos = Point()
    private var pressed = false

    override fun onMouseEvent(views: Views, event: MouseEvent) {
        lastPos.setTo(event.x.toDouble(), event.y.toDouble())
        val over = view.hitTestAny(lastPos.x, lastPos.y)
        when (event.type) {
            MouseEvent.Type.DOWN -> if (over) { pressed = true; down(this) }
            MouseEvent.Type.UP -> {
                upAnywhere(this)
                if (over) up(this)
                if (over && pressed) click(this)
                pressed = false
            }
            MouseEvent.Type.CLICK -> if (over) click(this)
            else -> Unit
        }
    }
}

class DraggableInfo(val view: View) {
    val viewStartXY = Point()
    val viewPrevXY = Point()
    val viewNextXY = Point()
    val viewDeltaXY = Point()
    var start = false
    var end = false
}

val View.mouse: MouseEvents
    get() = (getComponentsOfType(MouseComponent)?.firstOrNull { it is MouseEvents } as MouseEvents?)
        ?: MouseEvents(this).attach()

fun View.touch(): TouchEvents = (getComponentsOfType(TouchComponent)?.firstOrNull { it is TouchEvents } as TouchEvents?)
    ?: TouchEvents(this).attach()

fun <T : View> T.onClick(handler: suspend (MouseEvents) -> Unit): T = apply {
    mouse.click.add { events -> com.soywiz.korio.async.launchImmediately(stageContext()) { handler(events) } }
}

fun <T : View> T.onDown(handler: suspend (MouseEvents) -> Unit): T = apply {
    mouse.down.add { events -> com.soywiz.korio.async.launchImmediately(stageContext()) { handler(events) } }
}

fun <T : View> T.onUpAnywhere(handler: suspend (MouseEvents) -> Unit): T = apply {
    mouse.upAnywhere.add { events -> com.soywiz.korio.async.launchImmediately(stageContext()) { handler(events) } }
}

private fun View.stageContext() = stage?.views?.coroutineContext ?: kotlin.coroutines.EmptyCoroutineContext

