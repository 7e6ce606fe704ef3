/*
 * Exposes the subscription state kept in SubscriptionPreference, both as an observable stream and
 * as a one-shot suspending check.
 */
package io.invideo.shared.libs.pro.data.local

import io.invideo.shared.libs.session.SubscriptionPreference

class ProLocalDataSource(
    private val subscriptionPreference: SubscriptionPreference
) {

    fun observeSubscription() = subscriptionPreference.subscriptionFlow

    suspend fun isProUse() = subscriptionPreference.isSubscribed()

}
