/*
 * Keeps a SQLDelight cache of Apple Music entities. Writes replace every stored row on the disk
 * dispatcher. Reads come back as a Flow that re-runs the select and emits a fresh list whenever
 * the table changes.
 */
package io.invideo.shared.features.appleMusic.data.source.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.AppleMusicEntity
import io.invideo.shared.database.cache.CacheDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class AppleMusicLocalDataSource(private val appDispatchers: AppDispatchers, private val cacheDatabase: CacheDatabase) {
    suspend fun addAppleMusicToCache(appleMusicEntities: Collection<AppleMusicEntity>) {
        withContext(appDispatchers.disk) {
            // Replaces the whole cache in a single transaction
            cacheDatabase.appleMusicEntityQueries.transaction {
                // Clearing inside the same transaction means collectors of getAppleMusic never see
                // old and new rows mixed, and an empty collection leaves the table empty.
                cacheDatabase.appleMusicEntityQueries.clear()
                appleMusicEntities.forEach(cacheDatabase.appleMusicEntityQueries::insert)
            }
        }
    }

    fun getAppleMusic(): Flow<List<AppleMusicEntity>> {
        // Each emission is the whole table, sent once on collection and again after every change.
        return cacheDatabase.appleMusicEntityQueries.selectAll().asFlow().mapToList()
    }

    fun clearAppleMusicCacheMemory() {
        // Runs on the caller's thread, outside the disk dispatcher and any transaction.
        cacheDatabase.appleMusicEntityQueries.clear()
    }
}
