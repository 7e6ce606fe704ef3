package io.invideo.shared.libs.analytics.main

import io.invideo.shared.libs.analytics.core.Analytics
import io.invideo.shared.libs.analytics.main.events.Event
import kotlin.reflect.KClass

class EventAnalytics(
    private val trackers: List<EventTracker>
) : Analytics<Event>(trackers) {
    /**
     * Only the first tracker matching providerKClass, subclasses included, gets the properties; with no
     * match, nothing happens.
     */
    fun <T : EventTracker> setUserProperties(properties: Map<String, Any>, providerKClass: KClass<T>) {
        trackers.firstOrNull { providerKClass.isInstance(it) }?.setUserProperties(properties)
    }
}
