/*
 * Implements AmplitudeKmp on Android by forwarding each call to a supplied AmplitudeClient. The
 * wrapper itself holds only that client and an application context, so session, user, device and
 * opt-out state all live in the client. Setters return this, so a builder-style chain keeps acting
 * on the same wrapper. On the way through, property and group maps become org.json JSONObjects,
 * and the revenue, identify and tracking-options wrappers are unwrapped to their inner objects.
 * The upload period given in seconds is converted to milliseconds. Extra public members expose
 * Android-only calls such as synchronous logging, foreground tracking and location listening.
 */
package io.invideo.shared.libs.analytics.providers.amplitude

import android.app.Activity
import android.app.Application
import android.content.Context

import com.amplitude.api.AmplitudeClient

import org.json.JSONObject

/**
 * The client is injected rather than created here, so the caller decides whether this wrapper
 * shares it with other code; every method below acts on it.
 */
class AndroidAmplitudeKmp(
    appContext: Context,
    private val client: AmplitudeClient
) : AmplitudeKmp {

    /**
     * Keeps only the application context, so passing an Activity to the constructor does not keep
     * that Activity reachable. Both initialize overloads hand this context to the client.
     */
    private val appContext = appContext.applicationContext

    // Init

    override fun initialize(apiKey: String): AmplitudeKmp {
        client.initialize(appContext, apiKey)
        return this
    }

    override fun initialize(apiKey: String, userId: String?): AmplitudeKmp {
        client.initialize(appContext, apiKey, userId)
        return this
    }

    override fun useAdvertisingIdForDeviceId(): AmplitudeKmp {
        client.useAdvertisingIdForDeviceId()
        return this
    }

    // Config

    override fun setEventUploadThreshold(eventUploadThreshold: Int): AmplitudeKmp {
        client.setEventUploadThreshold(eventUploadThreshold)
        return this
    }

    override fun setEventUploadMaxBatchSize(eventUploadMaxBatchSize: Int): AmplitudeKmp {
        client.setEventUploadMaxBatchSize(eventUploadMaxBatchSize)
        return this
    }

    override fun setEventMaxCount(eventMaxCount: Int): AmplitudeKmp {
        client.setEventMaxCount(eventMaxCount)
        return this
    }

    override fun setEventUploadPeriodSeconds(eventUploadPeriodSeconds: Int): AmplitudeKmp {
        // Routes through setEventUploadPeriodMillis below, multiplying in Int arithmetic: 30
        // seconds becomes 30000 milliseconds.
        return setEventUploadPeriodMillis(eventUploadPeriodSeconds * 1000)
    }

    override fun setMinTimeBetweenSessionsMillis(minTimeBetweenSessionsMillis: Long): AmplitudeKmp {
        client.setMinTimeBetweenSessionsMillis(minTimeBetweenSessionsMillis)
        return this
    }

    override fun setServerUrl(serverUrl: String): AmplitudeKmp {
        client.setServerUrl(serverUrl)
        return this
    }

    override fun setBearerToken(token: String): AmplitudeKmp {
        client.setBearerToken(token)
        return this
    }

    override fun setTrackingOptions(trackingOptions: TrackingOptionsKmp): AmplitudeKmp {
        // Only the options object held inside the wrapper reaches the client.
        client.setTrackingOptions(trackingOptions.options)
        return this
    }

    override fun enableCoppaControl(): AmplitudeKmp {
        client.enableCoppaControl()
        return this
    }

    override fun disableCoppaControl(): AmplitudeKmp {
        client.disableCoppaControl()
        return this
    }

    override fun setOptOut(optOut: Boolean): AmplitudeKmp {
        client.setOptOut(optOut)
        return this
    }

    override fun isOptedOut(): Boolean {
        return client.isOptedOut()
    }

    override fun setLibraryName(libraryName: String?): AmplitudeKmp {
        client.setLibraryName(libraryName)
        return this
    }

    override fun setLibraryVersion(libraryVersion: String?): AmplitudeKmp {
        client.setLibraryVersion(libraryVersion)
        return this
    }

    /**
     * This and the other public members without override exist only on this class and are
     * reachable only through an AndroidAmplitudeKmp reference. Because they return AmplitudeKmp, a
     * chain must cast back before calling another Android-only member.
     */
    fun setEventUploadPeriodMillis(eventUploadPeriodMillis: Int): AmplitudeKmp {
        client.setEventUploadPeriodMillis(eventUploadPeriodMillis)
        return this
    }

    fun setSessionTimeoutMillis(sessionTimeoutMillis: Long): AmplitudeKmp {
        client.setSessionTimeoutMillis(sessionTimeoutMillis)
        return this
    }

    override fun setOffline(offline: Boolean): AmplitudeKmp {
        client.setOffline(offline)
        return this
    }

    fun enableForegroundTracking(app: Application?): AmplitudeKmp {
        client.enableForegroundTracking(app)
        return this
    }

    fun enableLocationListening(): AmplitudeKmp {
        client.enableLocationListening()
        return this
    }

    fun disableLocationListening(): AmplitudeKmp {
        client.disableLocationListening()
        return this
    }

    fun enableLogging(enableLogging: Boolean): AmplitudeKmp {
        client.enableLogging(enableLogging)
        return this
    }

    fun setLogLevel(logLevel: Int): AmplitudeKmp {
        client.setLogLevel(logLevel)
        return this
    }

    override fun setTrackingSessionEvents(trackingSessionEvents: Boolean): AmplitudeKmp {
        // The interface name setTrackingSessionEvents maps onto the client's trackSessionEvents.
        client.trackSessionEvents(trackingSessionEvents)
        return this
    }

    override fun setUseDynamicConfig(useDynamicConfig: Boolean): AmplitudeKmp {
        client.setUseDynamicConfig(useDynamicConfig)
        return this
    }

    fun setFlushEventsOnClose(flushEventsOnClose: Boolean): AmplitudeKmp {
        client.setFlushEventsOnClose(flushEventsOnClose)
        return this
    }

    /**
     * Returns Unit, so unlike the setters it cannot sit in the middle of a chain.
     */
    fun showEventExplorer(activity: Activity?) {
        client.showEventExplorer(activity)
    }

    // Tracking

    override fun logEvent(eventType: String) {
        // Each logEvent overload converts non-null maps with toJsonObject and leaves null maps as
        // null through the safe call. For example, a map of "screen" to "home" reaches the client
        // as a JSONObject with that one key, while null properties stay null.
        client.logEvent(eventType)
    }

    override fun logEvent(eventType: String, eventProperties: Map<String, *>?) {
        client.logEvent(eventType, eventProperties?.toJsonObject())
    }

    override fun logEvent(eventType: String, eventProperties: Map<String, *>?, outOfSession: Boolean) {
        client.logEvent(eventType, eventProperties?.toJsonObject(), outOfSession)
    }

    override fun logEvent(eventType: String, eventProperties: Map<String, *>?, groups: Map<String, *>?) {
        client.logEvent(eventType, eventProperties?.toJsonObject(), groups?.toJsonObject())
    }

    override fun logEvent(eventType: String, eventProperties: Map<String, *>?, groups: Map<String, *>?, outOfSession: Boolean) {
        client.logEvent(eventType, eventProperties?.toJsonObject(), groups?.toJsonObject(), outOfSession)
    }

    override fun logEvent(eventType: String, eventProperties: Map<String, *>?, groups: Map<String, *>?, timestampMs: Long, outOfSession: Boolean) {
        client.logEvent(eventType, eventProperties?.toJsonObject(), groups?.toJsonObject(), timestampMs, outOfSession)
    }

    /**
     * The logEventSync overloads mirror logEvent argument for argument but call the client's
     * synchronous variants. Unlike logEvent, all of them except this first one accept a nullable
     * eventType and pass it on unchanged.
     */
    fun logEventSync(eventType: String) {
        client.logEventSync(eventType)
    }

    fun logEventSync(eventType: String?, eventProperties: Map<String, *>?) {
        client.logEventSync(eventType, eventProperties?.toJsonObject())
    }

    fun logEventSync(eventType: String?, eventProperties: Map<String, *>?, outOfSession: Boolean) {
        client.logEventSync(eventType, eventProperties?.toJsonObject(), outOfSession)
    }

    fun logEventSync(eventType: String?, eventProperties: Map<String, *>?, groups: Map<String, *>?) {
        client.logEventSync(eventType, eventProperties?.toJsonObject(), groups?.toJsonObject())
    }

    fun logEventSync(eventType: String?, eventProperties: Map<String, *>?, groups: Map<String, *>?, outOfSession: Boolean) {
        client.logEventSync(eventType, eventProperties?.toJsonObject(), groups?.toJsonObject(), outOfSession)
    }

    fun logEventSync(eventType: String?, eventProperties: Map<String, *>?, groups: Map<String, *>?, timestamp: Long, outOfSession: Boolean) {
        client.logEventSync(eventType, eventProperties?.toJsonObject(), groups?.toJsonObject(), timestamp, outOfSession)
    }

    /**
     * Reads the session ID from the client on every call; nothing is cached in this wrapper.
     */
    override fun getSessionId(): Long {
        return client.getSessionId()
    }

    override fun startNewSessionIfNeeded(timestamp: Long): Boolean {
        return client.startNewSessionIfNeeded(timestamp)
    }

    override fun logRevenueV2(revenue: RevenueKmp) {
        // Passes on the inner revenue object held by RevenueKmp.
        client.logRevenueV2(revenue.revenue)
    }

    override fun setUserProperties(userProperties: Map<String, *>) {
        // Unlike the logEvent maps, userProperties is non-null, so it is always converted.
        client.setUserProperties(userProperties.toJsonObject())
    }

    override fun clearUserProperties() {
        client.clearUserProperties()
    }

    override fun identify(identify: IdentifyKmp) {
        // identify and groupIdentify unwrap IdentifyKmp to its inner object and pass outOfSession
        // through when it is given.
        client.identify(identify.identify)
    }

    override fun identify(identify: IdentifyKmp, outOfSession: Boolean) {
        client.identify(identify.identify, outOfSession)
    }

    override fun setGroup(groupType: String, groupName: String) {
        client.setGroup(groupType, groupName)
    }

    override fun groupIdentify(groupType: String, groupName: String, groupIdentify: IdentifyKmp) {
        client.groupIdentify(groupType, groupName, groupIdentify.identify)
    }

    override fun groupIdentify(groupType: String, groupName: String, groupIdentify: IdentifyKmp, outOfSession: Boolean) {
        client.groupIdentify(groupType, groupName, groupIdentify.identify, outOfSession)
    }

    override fun getUserId(): String? {
        return client.getUserId()
    }

    override fun setUserId(userId: String?): AmplitudeKmp {
        client.setUserId(userId)
        return this
    }

    override fun setUserId(userId: String?, startNewSession: Boolean): AmplitudeKmp {
        client.setUserId(userId, startNewSession)
        return this
    }

    override fun getDeviceId(): String? {
        return client.getDeviceId()
    }

    override fun setDeviceId(deviceId: String): AmplitudeKmp {
        client.setDeviceId(deviceId)
        return this
    }

    override fun regenerateDeviceId(): AmplitudeKmp {
        client.regenerateDeviceId()
        return this
    }

    override fun uploadEvents() {
        client.uploadEvents()
    }

    /**
     * Declared on Map<String, Any?> yet called with Map<String, *>, which compiles because Map is
     * covariant in its value type. Copies the map's top-level entries into a new JSONObject, so
     * later changes to the caller's map do not alter what was already handed to the client.
     */
    private fun Map<String, Any?>.toJsonObject(): JSONObject {
        return JSONObject(this)
    }
}
