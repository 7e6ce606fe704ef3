/*
 * Caches subscription rows in the local SQL database and exposes them as a reactive flow. The
 * subscribed and IAP-linked flags are kept in the preference store, not the database.
 */
package io.invideo.shared.features.subscription.data.sources.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.Subscriptions
import io.invideo.shared.libs.session.SubscriptionPreference
import kotlinx.coroutines.flow.Flow

class SubscriptionsLocalDataSource(
    private val appDispatchers: AppDispatchers,
    private val cacheDatabase: CacheDatabase,
    private val subscriptionPreference: SubscriptionPreference,
) {
    /**
     * The insert runs on the caller's thread, since this is not a suspend function.
     */
    fun addToCache(subscriptions: Subscriptions) {
        cacheDatabase.subscriptionsListEntityQueries.insert(subscriptions)
    }

    /**
     * The flow re-queries whenever the table changes and emits null when no row matches the key;
     * mapping runs on the disk dispatcher.
     */
    fun getFromCache(key: String): Flow<Subscriptions?> =
        cacheDatabase.subscriptionsListEntityQueries.selectValue(key)
            .asFlow()
            .mapToOneOrNull(appDispatchers.disk)

    suspend fun setIsSubscribed(isSubscribed: Boolean) {
        subscriptionPreference.markSubscribed(isSubscribed)
    }

    suspend fun isIapLinked(): Boolean = subscriptionPreference.isIapLinked()

    suspend fun setIsIapLinked(iapLinked: Boolean) {
        subscriptionPreference.setIsIapLinked(iapLinked)
    }
}
