/*
 * Adapts events for Firebase: event names and parameter keys from the base class are checked with
 * EventKeyStringValidator and rewritten when it rejects them. Events and user properties then go
 * to the Firebase wrapper. User properties are set one key at a time as strings, and initialise
 * and reset do nothing.
 */
package io.invideo.shared.app.analytics

import io.invideo.shared.libs.analytics.core.EventKeyStringValidator
import io.invideo.shared.libs.analytics.core.User
import io.invideo.shared.libs.analytics.main.EventAnalyticsService
import io.invideo.shared.libs.analytics.main.events.Event
import io.invideo.shared.libs.analytics.providers.firebase.FirebaseAnalyticsKmp

class FirebaseEventAnalyticsService(
    private val firebaseKmp: FirebaseAnalyticsKmp
) : EventAnalyticsService() {

    override fun transformEventName(event: Event): String {
        return super.transformEventName(event).toValidName()
    }

    //Keys that are not valid event key names get converted to valid ones
    override fun transformEventParams(event: Event): Map<String, Any>? {
        return super.transformEventParams(event)?.let { params ->
            if (params.all { it.key.isValidName() }) {
                params
            } else {
                params.mapKeys { it.key.toValidName() }
            }
        }
    }

    private fun String.isValidName(): Boolean {
        return EventKeyStringValidator.isEventKeyValid(this)
    }

    private fun String.toValidName(): String {
        return EventKeyStringValidator.toValidKeyName(this)
    }

    override fun logEvent(name: String, params: Map<String, Any>?) {
        firebaseKmp.logEvent(name, params)
    }

    override fun setUserId(userId: String) {
        firebaseKmp.setUserId(userId)
    }

    override fun setUserProperties(user: User) {
        firebaseKmp.setUserId(user.userId)
        firebaseKmp.setUserProperty(EMAIL_ID_KEY, user.emailId)
        firebaseKmp.setUserProperty(FULL_NAME_KEY, user.name)
        firebaseKmp.setUserProperty(ACCOUNT_ID_KEY, user.accountId)
    }

    private companion object {
        const val EMAIL_ID_KEY = "email"
        const val FULL_NAME_KEY = "full_name"
        const val ACCOUNT_ID_KEY = "account_id"
    }

    override fun initialise() {
        //no op
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        properties.forEach {
            // Values are turned into strings with toString, and these keys are not passed through
            // the validator.
            firebaseKmp.setUserProperty(it.key, it.value.toString())
        }
    }

    override fun reset() {
        //no op
    }
}
