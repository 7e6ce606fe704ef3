/*
 * Base for one tracker backend: log checks each event with canTrack, then hands the transformed
 * name and params to logEvent.
 */
package io.invideo.shared.libs.analytics.core

abstract class AnalyticsService<E : BaseEvent> : Tracker<E> {

    override fun log(event: E) {
        // An event refused here is dropped without any error.
        if (canTrack(event)) {
            logEvent(transformEventName(event), transformEventParams(event))
        }
    }

    protected open fun transformEventName(event: E): String = event.eventKey

    protected open fun transformEventParams(event: E): Map<String, Any>? = event.paramsMap

    protected open fun canTrack(event: E): Boolean = true
    protected abstract fun logEvent(name: String, params: Map<String, Any>?)
}
