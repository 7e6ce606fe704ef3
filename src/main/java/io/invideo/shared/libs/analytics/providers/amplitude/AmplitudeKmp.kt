/*
 * Declares an analytics client contract that uses no platform types. Configuration and identity
 * setters return the same AmplitudeKmp, so calls can be chained. Event, revenue, identify and
 * upload calls return nothing, and the queries return plain values. Event properties and groups
 * are passed as nullable string-keyed maps. Revenue, identify data and tracking options travel as
 * wrapper types, so callers never touch SDK or JSON classes directly.
 */
package io.invideo.shared.libs.analytics.providers.amplitude

interface AmplitudeKmp {
    fun initialize(apiKey: String): AmplitudeKmp
    fun initialize(apiKey: String, userId: String?): AmplitudeKmp
    fun useAdvertisingIdForDeviceId(): AmplitudeKmp
    fun setEventUploadThreshold(eventUploadThreshold: Int): AmplitudeKmp
    fun setEventUploadMaxBatchSize(eventUploadMaxBatchSize: Int): AmplitudeKmp
    fun setEventMaxCount(eventMaxCount: Int): AmplitudeKmp
    /**
     * Takes seconds, while setMinTimeBetweenSessionsMillis below takes milliseconds, so callers
     * must mind the unit of each setter.
     */
    fun setEventUploadPeriodSeconds(eventUploadPeriodSeconds: Int): AmplitudeKmp
    fun setMinTimeBetweenSessionsMillis(minTimeBetweenSessionsMillis: Long): AmplitudeKmp
    fun setServerUrl(serverUrl: String): AmplitudeKmp
    fun setBearerToken(token: String): AmplitudeKmp
    fun setTrackingOptions(trackingOptions: TrackingOptionsKmp): AmplitudeKmp
    fun enableCoppaControl(): AmplitudeKmp
    fun disableCoppaControl(): AmplitudeKmp
    fun setOptOut(optOut: Boolean): AmplitudeKmp
    /**
     * A query that returns Boolean rather than the client, so it ends any setter chain it appears
     * in.
     */
    fun isOptedOut(): Boolean
    fun setLibraryName(libraryName: String?): AmplitudeKmp
    fun setLibraryVersion(libraryVersion: String?): AmplitudeKmp
    fun setOffline(offline: Boolean): AmplitudeKmp
    fun setTrackingSessionEvents(trackingSessionEvents: Boolean): AmplitudeKmp
    fun setUseDynamicConfig(useDynamicConfig: Boolean): AmplitudeKmp
    /**
     * The logEvent overloads differ only in which optional pieces they accept: properties, groups,
     * an explicit timestamp in milliseconds, and an outOfSession flag. Maps may be null wherever
     * their type is nullable.
     */
    fun logEvent(eventType: String)
    fun logEvent(eventType: String, eventProperties: Map<String, *>?)
    fun logEvent(eventType: String, eventProperties: Map<String, *>?, outOfSession: Boolean)
    fun logEvent(eventType: String, eventProperties: Map<String, *>?, groups: Map<String, *>?)
    fun logEvent(eventType: String, eventProperties: Map<String, *>?, groups: Map<String, *>?, outOfSession: Boolean)
    fun logEvent(eventType: String, eventProperties: Map<String, *>?, groups: Map<String, *>?, timestampMs: Long, outOfSession: Boolean)
    fun getSessionId(): Long
    fun startNewSessionIfNeeded(timestamp: Long): Boolean
    fun logRevenueV2(revenue: RevenueKmp)
    fun setUserProperties(userProperties: Map<String, *>)
    fun clearUserProperties()
    fun identify(identify: IdentifyKmp)
    fun identify(identify: IdentifyKmp, outOfSession: Boolean)
    fun setGroup(groupType: String, groupName: String)
    fun groupIdentify(groupType: String, groupName: String, groupIdentify: IdentifyKmp)
    fun groupIdentify(groupType: String, groupName: String, groupIdentify: IdentifyKmp, outOfSession: Boolean)
    fun getUserId(): String?
    fun setUserId(userId: String?): AmplitudeKmp
    fun setUserId(userId: String?, startNewSession: Boolean): AmplitudeKmp
    fun getDeviceId(): String?
    fun setDeviceId(deviceId: String): AmplitudeKmp
    fun regenerateDeviceId(): AmplitudeKmp
    fun uploadEvents()
}
