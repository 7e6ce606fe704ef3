/*
 * Platform-neutral Braze contract; user properties can come from a BrazeUser or a raw attribute
 * map.
 */
package io.invideo.shared.libs.analytics.providers.braze

interface BrazeKmp {
    fun initialize(brazeApiKey: String)

    fun logEvent(eventType: String, eventProperties: Map<String, Any?>?)

    fun setUserId(userId: String)

    fun setUserProperties(user: BrazeUser)

    fun setUserProperties(properties: Map<String, Any?>)
}
