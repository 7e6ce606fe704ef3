/*
 * Wraps the SQLDelight cache database for audio selection. It stores category and audio-list rows,
 * reads them back by key as flows and clears the audio-list table. Writes run on the caller's
 * thread. Reads are flows whose query results are mapped on the disk dispatcher.
 */
package io.invideo.shared.features.audioSelection.data.source.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.AudioCategories
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.InVideoAudioListEntity
import kotlinx.coroutines.flow.Flow

internal class AudioSelectionLocalDataSource constructor(
    private val appDispatchers: AppDispatchers,
    private val cacheDatabase: CacheDatabase
) {
    /**
     * Runs the generated insert directly, so it blocks the calling thread for the duration of the
     * write.
     */
    fun addAudioCategoriesToCache(audioCategories: AudioCategories) {
        cacheDatabase.audioCategoriesEntityQueries.insert(audioCategories)
    }

    /**
     * Emits null when no row matches the key. Because the query is wrapped with asFlow, it emits
     * again each time SQLDelight reports a change to that query, so collectors see later inserts.
     */
    fun getAudioCategoriesFromCache(
        key: String
    ): Flow<AudioCategories?> {
        return cacheDatabase.audioCategoriesEntityQueries
            .selectValue(key)
            .asFlow()
            .mapToOneOrNull(appDispatchers.disk)
    }

    fun addInVideoAudioListToCache(
        inVideoAudioListEntity: InVideoAudioListEntity
    ) {
        cacheDatabase.inVideoAudioListEntityQueries.insert(inVideoAudioListEntity)
    }

    /**
     * Same pattern as the category lookup: null when nothing is cached under the key, and a fresh
     * emission on each change.
     */
    fun getInVideoAudioListFromCache(
        key: String
    ): Flow<InVideoAudioListEntity?> {
        return cacheDatabase.inVideoAudioListEntityQueries
            .selectValue(key)
            .asFlow()
            .mapToOneOrNull(appDispatchers.disk)
    }

    /**
     * Removes audio-list rows only; cached category rows are left in place.
     */
    fun clearInVideoAudioListCacheMemory() {
        cacheDatabase.inVideoAudioListEntityQueries.clear()
    }
}
