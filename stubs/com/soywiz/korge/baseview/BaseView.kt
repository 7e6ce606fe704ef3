// Stands in for KorGE/korlibs 3.x (korge.baseview): the base of views, holding their components
// and event listeners.
package com.soywiz.korge.baseview

import com.soywiz.kds.Extra
import com.soywiz.korev.EventDispatcher
import com.soywiz.korge.component.Component
import com.soywiz.korge.component.ComponentType

open class BaseView : EventDispatcher.Mixin(), Extra {
    override var extra: LinkedHashMap<String, Any?>? = null
    val props = LinkedHashMap<String, Any?>()

    fun addProp(key: String, value: Any?) {
        props[key] = value
    }

    val components = mutableListOf<Component>()

    fun addComponent(component: Component): Component {
        if (component !in components) components.add(component)
        return component
    }

    fun removeComponent(component: Component) {
        components.remove(component)
    }

    fun removeAllComponents() = components.clear()

    @Suppress("UNCHECKED_CAST")
    fun <T : Component> getComponentsOfType(type: ComponentType<T>): List<T>? =
        components.filter { type.isInstance(it) }.map { it as T }.takeIf { it.isNotEmpty() }
}
