/*
 * Keeps the font catalogue in a cache database and recently picked fonts in a persistent database,
 * running one-shot reads and writes on the disk dispatcher. Catalogue writes wipe and refill their
 * tables inside a transaction, so a half-written set is never committed. Recent fonts are capped
 * at RECENT_FONTS_LIMIT by trimming before each insert. Observers get live updates through flows
 * that re-run their query when the watched tables change.
 */
package io.invideo.shared.features.font.data.sources.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.CategoryFontCrossRefEntity
import io.invideo.shared.database.cache.FontCategoryEntity
import io.invideo.shared.database.cache.FontEntity
import io.invideo.shared.database.persistent.PersistentDatabase
import io.invideo.shared.database.persistent.RecentFontSelectionRefEntity
import io.invideo.shared.features.font.data.sources.remote.toFontList
import io.invideo.shared.features.font.data.sources.remote.toRecentFontEntity
import io.invideo.shared.features.font.domain.data.FontList
import io.invideo.shared.libs.fontservice.domain.data.Font
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class FontLocalDataSource(
    private val appDispatchers: AppDispatchers,
    private val cacheDatabase: CacheDatabase,
    private val persistentDatabase: PersistentDatabase
) {
    /**
     * Clears every cached font and every category link, not only those for categoryId, so
     * afterwards the cache holds just this category's fonts.
     */
    suspend fun addFonts(categoryId: String, fonts: List<FontEntity>) {
        withContext(appDispatchers.disk) {
            cacheDatabase.fontEntityQueries.transaction {
                // Builds one link per font, pairing categoryId with that font's id.
                val categoryMap = fonts.map { CategoryFontCrossRefEntity(categoryId, it.id) }
                cacheDatabase.fontEntityQueries.clearFonts()
                cacheDatabase.fontEntityQueries.clearCategoryFontCrossRefEntity()
                fonts.forEach {
                    cacheDatabase.fontEntityQueries.insertFont(it)
                }
                categoryMap.forEach {
                    cacheDatabase.fontEntityQueries.insertCategoryFontCrossRef(it)
                }
            }
        }
    }

    /**
     * Replaces the whole category table; an empty collection leaves it empty.
     */
    suspend fun addFontCategories(categories: Collection<FontCategoryEntity>) {
        withContext(appDispatchers.disk) {
            cacheDatabase.fontEntityQueries.transaction {
                cacheDatabase.fontEntityQueries.clearFontCategory()
                categories.forEach {
                    cacheDatabase.fontEntityQueries.insertCategory(it)
                }
            }
        }
    }

    /**
     * Emits the current category list, then again each time the category table changes through
     * these queries.
     */
    fun getFontCategories(): Flow<List<FontCategoryEntity>> {
        return cacheDatabase.fontEntityQueries.selectAllCategories().asFlow().mapToList()
    }

    /**
     * One-shot read that does not observe later changes.
     */
    suspend fun getFont(categoryId: String): List<FontEntity> =
        withContext(appDispatchers.disk) {
            cacheDatabase.fontEntityQueries.selectFontsByCategoryId(categoryId).executeAsList()
        }

    /**
     * Each emission of recent rows is converted to the domain FontList.
     */
    fun getRecentFonts(): Flow<FontList> {
        return persistentDatabase.recentFontEntityQueries.selectRecentFonts()
            .asFlow()
            .mapToList(appDispatchers.disk)
            .map { entries ->
                entries.toFontList()
            }
    }

    suspend fun addRecentFont(font: Font, selectedTime: Long) {
        withContext(appDispatchers.disk) {
            persistentDatabase.recentFontEntityQueries.transaction {
                // Drop the least used entries so the list stays within the limit after inserting
                val newCount: Long =
                    (persistentDatabase.recentFontEntityQueries.selectRowCount().executeAsOne().toLong()) - RECENT_FONTS_LIMIT + 1
                // With 30 rows stored, newCount is 30 - 30 + 1 = 1, so one row is deleted to make
                // room. With 10 rows, newCount is -19 and nothing is deleted.
                if (newCount > 0) {
                    persistentDatabase.recentFontEntityQueries.deleteLeastUsedFont(newCount)
                }
                // The selection time is stored in a separate reference row keyed by the font id.
                persistentDatabase.recentFontEntityQueries.insertRecentFont(font.toRecentFontEntity())
                persistentDatabase.recentFontEntityQueries.insertRecentFontSelectionRef(
                    RecentFontSelectionRefEntity(font.id, selectedTime)
                )
            }
        }
    }

    /**
     * Runs on the disk dispatcher like the other writes.
     */
    suspend fun clearRecentFonts() {
        withContext(appDispatchers.disk) {
            persistentDatabase.recentFontEntityQueries.deleteRecentFontData()
        }
    }

    /**
     * Re-emits the count whenever the recent font tables change. addRecentFont uses the same query
     * to size its trimming.
     */
    fun getRecentFontsCount(): Flow<Long> {
        return persistentDatabase.recentFontEntityQueries.selectRowCount()
            .asFlow()
            .mapToOne()
    }

    companion object {
        /**
         * Upper bound on stored recent fonts, enforced in addRecentFont.
         */
        private const val RECENT_FONTS_LIMIT = 30L
    }
}
