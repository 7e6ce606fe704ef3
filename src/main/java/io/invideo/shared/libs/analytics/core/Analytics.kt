/*
 * Fans each Tracker call out to every tracker in the list, so one instance can stand wherever a
 * single Tracker is expected. With an empty list each call does nothing.
 */
package io.invideo.shared.libs.analytics.core

abstract class Analytics<Event: BaseEvent>(
    private val trackers: List<Tracker<Event>>
) : Tracker<Event> {

    override fun initialise() {
        trackers.forEach { it.initialise() }
    }

    /**
     * Trackers get the event in list order, and an exception from one skips the rest.
     */
    override fun log(event: Event) {
        trackers.forEach { it.log(event) }
    }

    override fun setUserId(userId: String) {
        trackers.forEach { it.setUserId(userId) }
    }

    override fun setUserProperties(user: User) {
        trackers.forEach { it.setUserProperties(user) }
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        trackers.forEach { it.setUserProperties(properties) }
    }

    override fun reset() {
        trackers.forEach { it.reset() }
    }
}
