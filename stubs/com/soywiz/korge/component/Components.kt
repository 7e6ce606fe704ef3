// Stands in for KorGE/korlibs 3.x (korge.component): components attached to views. The stage
// calls UpdateComponent.update every frame, EventComponent.onEvent for dispatched events and
// TouchComponent/MouseComponent for input.
package com.soywiz.korge.component

import com.soywiz.klock.TimeSpan
import com.soywiz.korev.Event
import com.soywiz.korev.MouseEvent
import com.soywiz.korev.TouchEvent
import com.soywiz.korge.baseview.BaseView
import com.soywiz.korge.view.View
import com.soywiz.korge.view.Views
import com.soywiz.korio.lang.Closeable

interface ComponentType<T : Component> {
    fun isInstance(component: Component): Boolean
}

interface Component : Closeable {
    val view: BaseView
    override fun close() {
        detach()
    }
}

interface UpdateComponent : Component {
    fun update(dt: TimeSpan)

    companion object : ComponentType<UpdateComponent> {
        override fun isInstance(component: Component) = component is UpdateComponent
    }
}

interface EventComponent : Component {
    fun onEvent(event: Event)

    companion object : ComponentType<EventComponent> {
        override fun isInstance(component: Component) = component is EventComponent
    }
}

interface TouchComponent : Component {
    fun onTouchEvent(views: Views, e: TouchEvent)

    companion object : ComponentType<TouchComponent> {
        override fun isInstance(component: Component) = component is TouchComponent
    }
}

interface MouseComponent : Component {
    fun onMouseEvent(views: Views, event: MouseEvent)

    companion object : ComponentType<MouseComponent> {
        override fun isInstance(component: Component) = component is MouseComponent
    }
}

interface ResizeComponent : Component {
    fun resized(views: Views, width: Int, height: Int)

    companion object : ComponentType<ResizeComponent> {
        override fun isInstance(component: Component) = component is ResizeComponent
    }
}

fun <T : Component> T.attach(): T = apply { view.addComponent(this) }
fun <T : Component> T.detach(): T = apply { view.removeComponent(this) }

/** Calls [block] with the new size whenever the stage is resized. */
fun <T : View> T.onStageResized(firstTrigger: Boolean = true, block: Views.(width: Int, height: Int) -> Unit): T = apply {
    val component = object : ResizeComponent {
        override val view: BaseView = this@onStageResized
        override fun resized(views: Views, width: Int, height: Int) = block(views, width, height)
    }
    component.attach()
    if (firstTrigger) stage?.views?.let { block(it, it.virtualWidth, it.virtualHeight) }
}
