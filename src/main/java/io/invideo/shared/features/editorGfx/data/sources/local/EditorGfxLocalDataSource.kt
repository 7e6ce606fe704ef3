/*
 * Local storage for editor graphics data: patterns, colors with their variants, and gradients go
 * in the cache database, while recently picked colors go in the persistent database. Every suspend
 * method moves its work onto the disk dispatcher, and batch writes run inside transactions. Read
 * methods return SQLDelight query flows that emit the current rows and emit again when the queried
 * tables change. Colors are stored as separate color, variant and cross-reference rows, and
 * getColors rebuilds them into ColorWithVariants.
 */
package io.invideo.shared.features.editorGfx.data.sources.local

import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.database.cache.CacheDatabase
import io.invideo.shared.database.cache.ColorCrossRefEntity
import io.invideo.shared.database.cache.ColorVariantEntity
import io.invideo.shared.database.cache.GradientEntity
import io.invideo.shared.database.cache.PatternEntity
import io.invideo.shared.database.persistent.PersistentDatabase
import io.invideo.shared.database.persistent.RecentColorEntity
import io.invideo.shared.features.editorGfx.domain.data.CanvasResizeMode
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class EditorGfxLocalDataSource(
    private val appDispatchers: AppDispatchers,
    internal val cacheDatabase: CacheDatabase,
    private val persistentDatabase: PersistentDatabase,
) {
    companion object {
        /**
         * The cap on stored recent colors that addRecentColor enforces before each insert.
         */
        private const val RECENT_COLORS_LIMIT = 3L
    }

    suspend fun clearPatternData() = withContext(appDispatchers.disk) {
        cacheDatabase.patternEntityQueries.clear()
    }

    suspend fun addPatterns(
        patterns: Collection<PatternEntity>,
    ) = withContext(appDispatchers.disk) {
        // All inserts share one transaction, so a failing insert rolls back the whole batch.
        // Existing rows are not removed here, so replacing patterns needs clearPatternData first.
        cacheDatabase.patternEntityQueries.transaction {
            patterns.forEach { pattern: PatternEntity ->
                cacheDatabase.patternEntityQueries.insert(pattern)
            }
        }
    }

    /**
     * The flow emits the full pattern list and emits again after any pattern table change.
     */
    fun getPatterns(): Flow<List<PatternEntity>> {
        return cacheDatabase.patternEntityQueries
            .selectAll()
            .asFlow()
            .mapToList()
    }

    /**
     * Existing colors are replaced rather than merged. The delete and every insert share one
     * transaction, so a failure leaves the previous colors in place.
     */
    suspend fun clearAndInsertColors(
        colorsWithVariants: Collection<ColorWithVariants>,
    ) = withContext(appDispatchers.disk) {
        val db = cacheDatabase.colorEntityQueries

        val colors = colorsWithVariants.map { it.color }
        val variants = colorsWithVariants.flatMap { it.variants }
        // Each variant yields one link row to its parent color, so a color with 3 variants
        // produces 3 cross-ref rows.
        val crossRefs = colorsWithVariants.flatMap { colorWithVariants ->
            colorWithVariants.variants.map { variant ->
                ColorCrossRefEntity(colorWithVariants.color.id, variant.id)
            }
        }

        db.transaction {
            // Deleting first makes the stored set match the given collection exactly. An empty
            // collection leaves no colors.
            db.deleteAllColorData()
            colors.forEach { color ->
                db.insertColor(color)
            }
            variants.forEach { variant ->
                db.insertVariant(variant)
            }
            crossRefs.forEach { crossRef ->
                db.insertColorCrossRef(crossRef)
            }
        }
    }

    fun getColors(): Flow<List<ColorWithVariants>> {
        val db = cacheDatabase.colorEntityQueries
        val colorsFlow = db
            .selectAllColors()
            .asFlow()
            .mapToList(appDispatchers.disk)
        val variantsFlow = db
            .selectAllVariantsWithColorId()
            .asFlow()
            .mapToList(appDispatchers.disk)

        // combine waits until both flows have emitted once, then rebuilds the whole list whenever
        // either query emits again.
        return combine(colorsFlow, variantsFlow) { colors, joinData ->
            val variants = joinData.asSequence()

            colors.map { colorEntity ->
                val colorVariants = variants
                    .filter { it.colorId == colorEntity.id }
                    .map { colorAndVariant ->
                        ColorVariantEntity(
                            id = colorAndVariant.id,
                            color = colorAndVariant.color,
                        )
                    }
                    .toList()

                ColorWithVariants(colorEntity, colorVariants)
            }
        }
    }

    suspend fun clearGradientData() = withContext(appDispatchers.disk) {
        cacheDatabase.gradientEntityQueries.clear()
    }

    suspend fun addGradients(
        gradients: Collection<GradientEntity>,
    ) = withContext(appDispatchers.disk) {
        cacheDatabase.gradientEntityQueries.transaction {
            gradients.forEach { gradient: GradientEntity ->
                cacheDatabase.gradientEntityQueries.insert(gradient)
            }
        }
    }

    fun getGradients(): Flow<List<GradientEntity>> {
        return cacheDatabase.gradientEntityQueries
            .selectAll()
            .asFlow()
            .mapToList()
    }

    fun getRecentColors(): Flow<List<RecentColorEntity>> {
        val db = persistentDatabase.recentColorEntityQueries

        return db
            .selectAllRecentColors()
            .asFlow()
            .mapToList(appDispatchers.disk)
    }

    suspend fun addRecentColor(
        color: ColorVariant,
        selectedTime: Long,
    ) = withContext(appDispatchers.disk) {
        val db = persistentDatabase.recentColorEntityQueries

        val newColor = RecentColorEntity(
            id = color.id,
            color = color.color,
            selectedTime = selectedTime,
        )

        db.transaction {
            // Make room so the list holds at most RECENT_COLORS_LIMIT entries after inserting
            val colorsToDelete = db.selectRowCount().executeAsOne() - RECENT_COLORS_LIMIT + 1
            // The count and the delete run in the same transaction as the insert, so they are
            // applied together.
            if (colorsToDelete > 0) db.deleteLeastUsedColor(colorsToDelete)
            db.insertColor(newColor)
        }
    }

    suspend fun clearRecentColors() = withContext(appDispatchers.disk) {
        persistentDatabase.recentColorEntityQueries.deleteRecentColorData()
    }

    /**
     * Lists every CanvasResizeMode constant in declaration order and reads no database.
     */
    fun getCanvasResizeModeList(): List<CanvasResizeMode> {
        return CanvasResizeMode.values().toList()
    }
}
