/*
 * Common operations for analytics backends, implemented by Analytics for fan-out and by
 * AnalyticsService for single-backend logging.
 */
package io.invideo.shared.libs.analytics.core

interface Tracker<Event : BaseEvent> {
    fun initialise()
    fun log(event: Event)
    fun setUserId(userId: String)
    fun setUserProperties(user: User)
    fun setUserProperties(properties: Map<String, Any>)
    fun reset()
}
