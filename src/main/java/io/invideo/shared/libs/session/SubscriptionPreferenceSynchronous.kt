/*
 * Gives blocking access to the subscription flags for callers that cannot suspend.
 */
package io.invideo.shared.libs.session

import kotlinx.coroutines.runBlocking

class SubscriptionPreferenceSynchronous(
    private val subscriptionPreference: SubscriptionPreference,
) {

    /**
     * runBlocking holds the calling thread until the DataStore read completes.
     */
    fun isSubscribed(): Boolean =
        runBlocking {
            subscriptionPreference.isSubscribed()
        }

    fun isIapLinked(): Boolean {
        return runBlocking {
            subscriptionPreference.isIapLinked()
        }
    }
}
