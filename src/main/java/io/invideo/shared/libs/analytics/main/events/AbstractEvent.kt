/*
 * Builds an analytics key and a parameter map from an event object. The key comes from the
 * subclass's EventName, and the parameters are the event's serializable properties, flattened by
 * kotlinx Properties.
 */
package io.invideo.shared.libs.analytics.main.events

import io.invideo.shared.libs.analytics.core.BaseEvent
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.properties.Properties
import kotlinx.serialization.serializer
import kotlin.reflect.KClass

abstract class AbstractEvent : BaseEvent {

    override val eventKey: String
        get() = eventName().key

    /**
     * The map is built once, on first read, so later changes to the event's fields do not appear
     * in it.
     */
    override val paramsMap: Map<String, Any>? by lazy {
        buildParamsMap()
    }

    protected open fun buildParamsMap(): Map<String, Any>? {
        val map = Properties.encodeToMap(this::class.kSerializer(), this)
        // An event with no properties yields null, not an empty map.
        return if (map.isEmpty()) null
            else map
    }

    internal abstract fun eventName(): EventName
}

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
private fun <T: Any> KClass<out T>.kSerializer(): KSerializer<T> = this.serializer() as KSerializer<T>

internal val Event.eventName: EventName get() = this.eventName()
