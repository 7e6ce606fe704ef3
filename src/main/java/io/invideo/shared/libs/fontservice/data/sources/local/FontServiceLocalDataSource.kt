/*
 * Looks up one cached font row by id in the cache database, running the query on the disk
 * dispatcher rather than the caller's context.
 */
package io.invideo.shared.libs.fontservice.data.sources.local

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.FontEntity
import kotlinx.coroutines.withContext

class FontServiceLocalDataSource(
    private val appDispatchers: AppDispatchers,
    private val cacheDatabase: CacheDatabase,
) {
    suspend fun getFont(id: String): FontEntity? =
        withContext(appDispatchers.disk) {
            // executeAsOneOrNull returns null when no row matches, which the repository treats as
            // a cache miss, and it throws if more than one row matches.
            cacheDatabase.fontEntityQueries.getFont(id).executeAsOneOrNull()
        }
}
