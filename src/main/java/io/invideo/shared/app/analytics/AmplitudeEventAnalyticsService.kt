/*
 * Forwards the shared analytics calls to the Amplitude wrapper it is given, and initialises that
 * wrapper with the stored API key. A user profile goes out as one identify object that holds
 * email, full name and account id. Reset clears the user id and regenerates the device id.
 */
package io.invideo.shared.app.analytics

import io.invideo.shared.libs.analytics.core.User
import io.invideo.shared.libs.analytics.main.EventAnalyticsService
import io.invideo.shared.libs.analytics.providers.amplitude.AmplitudeKmp
import io.invideo.shared.libs.analytics.providers.amplitude.IdentifyKmp

class AmplitudeEventAnalyticsService(
    private val amplitudeKmp: AmplitudeKmp,
    private val apiKey: String,
) : EventAnalyticsService() {

    override fun initialise() {
        amplitudeKmp.initialize(apiKey)
    }

    override fun logEvent(name: String, params: Map<String, Any>?) {
        amplitudeKmp.logEvent(name, params)
    }

    override fun setUserId(userId: String) {
        amplitudeKmp.setUserId(userId)
    }

    override fun setUserProperties(user: User) {
        amplitudeKmp.setUserId(user.userId)

        // Builds one identify payload with three properties; the user id is set just before it, so
        // the identify call follows this user's id.
        val amplitudeIdentify = IdentifyKmp()
        amplitudeIdentify
            .add("email", user.emailId)
            .add("full name", user.name)
            .add("account Id", user.accountId)
        amplitudeKmp.identify(amplitudeIdentify)
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        amplitudeKmp.setUserProperties(properties)
    }

    override fun reset() {
        // Both steps run; nulling only the user id would leave the current device id unchanged.
        amplitudeKmp.setUserId(null)
        amplitudeKmp.regenerateDeviceId()
    }

    private companion object {
        const val EMAIL_ID_KEY = "email"
        const val FULL_NAME_KEY = "full name"
        const val ACCOUNT_ID_KEY = "account Id"
    }
}
