package io.invideo.shared.libs.analytics.providers.firebase

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

class FirebaseAnalyticsKmp private constructor(private val analytics: FirebaseAnalytics) {

    /**
     * Passes the application context so a short-lived Activity context is never held by the
     * analytics instance.
     */
    constructor(context: Context) : this(FirebaseAnalytics.getInstance(context.applicationContext))

    /**
     * Enables or disables analytics collection.
     *
     * @param enabled true to enable collection, false to disable
     */
    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        analytics.setAnalyticsCollectionEnabled(enabled)
    }

    /**
     * Sets the user ID property.
     *
     * @param userId The user ID to ascribe to the user of this app on this device,
     * or `null` to remove any existing user ID value.
     */
    fun setUserId(userId: String?) {
        analytics.setUserId(userId)
    }

    /**
     * Sets the default event parameters, which will be automatically sent along with all
     * subsequent calls to [logEvent].
     *
     * @param parameters The default event parameters to set, or `null` to clear all existing default
     * parameters.
     */
    fun setDefaultEventParameters(parameters: Map<String, Any>?) {
        analytics.setDefaultEventParameters(parameters?.toBundle())
    }

    /**
     * Sets a user property to a given value.
     *
     * @param name The user property name.
     * @param value The property value, or `null` to remove an existing user property.
     */
    fun setUserProperty(name: String, value: String?) {
        analytics.setUserProperty(name, value)
    }

    /**
     * Sets the duration of inactivity that terminates the current session.
     *
     * @param milliseconds The duration, in milliseconds.
     */
    fun setSessionTimeoutDuration(milliseconds: Long) {
        analytics.setSessionTimeoutDuration(milliseconds)
    }

    fun logEvent(name: String, parameters: Map<String, Any>?) {
        // A null map logs the event with no parameters; a non-null map is converted to a Bundle on
        // every call.
        analytics.logEvent(name, parameters?.toBundle())
    }

    fun resetAnalyticsData() {
        analytics.resetAnalyticsData()
    }

    /**
     * Returns the app instance id, or null if it could not be fetched. Cancellation is propagated.
     */
    suspend fun getAppInstanceId(): String? =
        runCatching { analytics.appInstanceId.await() }
            .recover {
                // runCatching also traps cancellation; rethrowing it keeps coroutine cancellation
                // working instead of turning it into null.
                if (it is CancellationException) throw it
                null
            }
            .getOrNull()

    fun setConsent(consentSettings: Map<ConsentType, ConsentStatus>) {
        // Each entry is translated key and value separately, so the map passed on has the same
        // size.
        analytics.setConsent(consentSettings.map { toFirebaseConsentType(it.key) to toFirebaseConsentStatus(it.value) }.toMap())
    }

    fun getFirebaseInstanceId(): String? {
        return analytics.firebaseInstanceId
    }

    /**
     * Every entry becomes a Bundle pair; bundleOf throws IllegalArgumentException for a value type
     * a Bundle cannot hold. An empty map gives an empty Bundle.
     */
    private fun Map<String, Any>.toBundle(): Bundle = bundleOf(*this.toList().toTypedArray())

    private fun toFirebaseConsentType(type: ConsentType): FirebaseAnalytics.ConsentType = when(type) {
        ConsentType.AD_STORAGE -> FirebaseAnalytics.ConsentType.AD_STORAGE
        ConsentType.ANALYTICS_STORAGE -> FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE
    }

    private fun toFirebaseConsentStatus(status: ConsentStatus): FirebaseAnalytics.ConsentStatus = when(status) {
        ConsentStatus.GRANTED -> FirebaseAnalytics.ConsentStatus.GRANTED
        ConsentStatus.DENIED -> FirebaseAnalytics.ConsentStatus.DENIED
    }
}
