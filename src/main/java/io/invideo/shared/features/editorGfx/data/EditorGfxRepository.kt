/*
 * Serves the editor's patterns, colors and gradients as flows of Result. Each of these getters
 * wires a NetworkBoundCollectionResource whose overrides read cached rows from the local source,
 * fetch from the remote source, turn the response into cache rows and store them. The rows the
 * resource emits are then mapped to domain models, and errors pass through unchanged. Recent
 * colors and canvas resize modes come from the local source alone. Each call to a network-backed
 * getter builds a new resource object rather than sharing one.
 */
package io.invideo.shared.features.editorGfx.data

import co.touchlab.kermit.Logger

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.arch.core.data.NetworkBoundCollectionResource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.cache.GradientEntity
import io.invideo.shared.database.cache.PatternEntity
import io.invideo.shared.features.editorGfx.data.sources.local.ColorWithVariants
import io.invideo.shared.features.editorGfx.data.sources.local.EditorGfxLocalDataSource
import io.invideo.shared.features.editorGfx.data.sources.remote.ColorResponseDto
import io.invideo.shared.features.editorGfx.data.sources.remote.GradientResponseDto
import io.invideo.shared.features.editorGfx.data.sources.remote.IEditorGfxRemoteDataSource
import io.invideo.shared.features.editorGfx.data.sources.remote.PatternResponseDto
import io.invideo.shared.features.editorGfx.data.sources.remote.toColorVariants
import io.invideo.shared.features.editorGfx.data.sources.remote.toColorWithVariants
import io.invideo.shared.features.editorGfx.data.sources.remote.toColors
import io.invideo.shared.features.editorGfx.data.sources.remote.toGradientEntity
import io.invideo.shared.features.editorGfx.data.sources.remote.toGradients
import io.invideo.shared.features.editorGfx.data.sources.remote.toPatternEntity
import io.invideo.shared.features.editorGfx.data.sources.remote.toPatterns
import io.invideo.shared.features.editorGfx.domain.IEditorGfxRepository
import io.invideo.shared.features.editorGfx.domain.data.ColorVariant
import io.invideo.shared.features.editorGfx.domain.data.Pattern

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Keeps no state beyond the injected sources; the dispatchers, crash reporter and logger are only
 * handed on to each resource it builds.
 */
class EditorGfxRepository(
    private val editorGfxLocalDataSource: EditorGfxLocalDataSource,
    private val iEditorGfxRemoteDataSource: IEditorGfxRemoteDataSource,
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val logger: Logger,
): IEditorGfxRepository {
    // Flow

    override fun getPatterns(): Flow<Result<List<Pattern>, Throwable>> =
        object : NetworkBoundCollectionResource<PatternResponseDto, PatternEntity>(
            appDispatchers,
            crashReporter,
            logger
        ) {
            // Converts the remote pattern DTO into the PatternEntity rows that saveCallResult
            // stores and loadFromDb reads back.
            override suspend fun processResponse(response: PatternResponseDto) =
                response.toPatternEntity()

            override suspend fun saveCallResult(item: Collection<PatternEntity>) =
                editorGfxLocalDataSource.addPatterns(item)

            // Answers true for any cached state, including null or an empty collection, so the
            // resource is told to fetch whenever it asks.
            override suspend fun shouldFetch(data: Collection<PatternEntity>?): Boolean = true

            override fun loadFromDb(): Flow<Collection<PatternEntity>?> =
                editorGfxLocalDataSource.getPatterns()

            override suspend fun loadFromNetwork() =
                iEditorGfxRemoteDataSource.getPatterns()

        }.asFlow().map {
            // Only an Ok payload is converted, from PatternEntity rows to Pattern models; an Err
            // is re-emitted as it is and keeps its Throwable.
            when (it) {
                is Ok -> Ok(it.value.toPatterns())
                is Err -> it
            }
        }

    override fun getColors() = object :
            NetworkBoundCollectionResource<ColorResponseDto, ColorWithVariants>(
                appDispatchers,
                crashReporter,
                logger,
            ) {
            // Turns one color response into ColorWithVariants rows, pairing each color with its
            // variants for the local store.
            override suspend fun processResponse(response: ColorResponseDto) =
                response.toColorWithVariants()

            // Colors are saved through clearAndInsertColors, while patterns and gradients are
            // saved through add calls.
            override suspend fun saveCallResult(item: Collection<ColorWithVariants>) =
                editorGfxLocalDataSource.clearAndInsertColors(item)

            // Like the other resources, this one fetches regardless of what the cache holds.
            override suspend fun shouldFetch(data: Collection<ColorWithVariants>?) = true

            override fun loadFromDb() = editorGfxLocalDataSource.getColors()

            override suspend fun loadFromNetwork() = iEditorGfxRemoteDataSource.getColors()
        }.asFlow().map {
            // Ok carries ColorWithVariants rows that toColors turns into domain colors; Err passes
            // through.
            when (it) {
                is Ok -> Ok(it.value.toColors())
                is Err -> it
            }
        }

    override fun getGradients() = object :
            NetworkBoundCollectionResource<GradientResponseDto, GradientEntity>(
                appDispatchers = appDispatchers,
                crashReporter = crashReporter,
                logger = logger,
            ) {

            // The declared List return type fits the Collection that saveCallResult and loadFromDb
            // work with.
            override suspend fun processResponse(response: GradientResponseDto): List<GradientEntity> = response.toGradientEntity()

            override suspend fun saveCallResult(item: Collection<GradientEntity>) = editorGfxLocalDataSource.addGradients(item)

            override suspend fun shouldFetch(data: Collection<GradientEntity>?): Boolean = true

            override fun loadFromDb(): Flow<Collection<GradientEntity>?> = editorGfxLocalDataSource.getGradients()

            override suspend fun loadFromNetwork() = iEditorGfxRemoteDataSource.getGradients()

        }.asFlow().map {
            // Same mapping as for patterns: only the Ok value becomes gradient models, and errors
            // are left as they are.
            when (it) {
                is Ok -> Ok(it.value.toGradients())
                is Err -> it
            }
        }

    // Others

    override fun getRecentColors(): Flow<List<ColorVariant>> = editorGfxLocalDataSource.getRecentColors().map { it.toColorVariants() }

    /**
     * selectedTime goes to the local source along with the color; the repository itself does no
     * ordering or deduplication.
     */
    override suspend fun addRecentColor(color: ColorVariant, selectedTime: Long) =
        editorGfxLocalDataSource.addRecentColor(color, selectedTime)

    override suspend fun clearRecentColors() =
        editorGfxLocalDataSource.clearRecentColors()

    /**
     * Read only from the local source, with no network resource involved.
     */
    override fun getCanvasResizeModeList() = editorGfxLocalDataSource.getCanvasResizeModeList()
}
