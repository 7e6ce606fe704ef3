/*
 * Looks up one cached transition or animation by id in the local cache database. Each query runs
 * on the disk dispatcher, so callers can suspend from any thread without blocking it.
 */
package io.invideo.shared.libs.gfxservice.data.sources.local

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.AnimationEntity
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.TransitionEntity
import kotlinx.coroutines.withContext

class GfxLocalDataSource(
    private val appDispatchers: AppDispatchers,
    private val cacheDatabase: CacheDatabase
) {
    suspend fun getTransition(
        id: String
    ): TransitionEntity? = withContext(appDispatchers.disk) {
        // Returns null when no row has this id; with more than one matching row,
        // executeAsOneOrNull throws instead of choosing one.
        cacheDatabase.categoryTransitionsQueries
            .getTransition(id)
            .executeAsOneOrNull()
    }

    suspend fun getAnimation(
        id: String
    ): AnimationEntity? = withContext(appDispatchers.disk) {
        cacheDatabase.categoryAnimationsQueries
            .getAnimation(id)
            .executeAsOneOrNull()
    }
}
