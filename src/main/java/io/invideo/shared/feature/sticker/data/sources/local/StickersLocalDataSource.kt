/*
 * Wraps the sticker cache table queries: clearing all rows, inserting one row, and reading one row
 * keyed by URL as a flow.
 */
package io.invideo.shared.feature.sticker.data.sources.local

import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.StickersEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class StickersLocalDataSource(
    private val cacheDatabase: CacheDatabase
) {

    fun clearData() {
        cacheDatabase.stickersEntityQueries.clear()
    }

    /**
     * A cold flow, so the query runs on each collection and emits one value, which is null when no
     * row matches the URL.
     */
    fun fetchStickerResponse(url: String): Flow<StickersEntity?> = flow {
        emit(cacheDatabase.stickersEntityQueries.selectEntryById(url).executeAsOneOrNull())
    }

    fun insertStickers(item: StickersEntity) {
        cacheDatabase.stickersEntityQueries.insert(item)
    }
}
