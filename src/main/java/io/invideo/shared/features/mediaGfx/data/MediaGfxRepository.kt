/*
 * Supplies mask, filter, effect and transition catalogues. On every call it builds a
 * NetworkBoundCollectionResource that reads the local data source, loads a response from the
 * remote source, maps that response into cache models and saves them locally. The resource's flow
 * is then wrapped in the matching FlowMap, which turns cached models into domain types and passes
 * errors through untouched. The three tune balance lists are read directly from the local data
 * source, with no network step. Dispatchers, crash reporter and logger are only handed on to the
 * resources.
 */
package io.invideo.shared.features.mediaGfx.data

import co.touchlab.kermit.Logger
import com.github.michaelbull.result.Result
import io.invideo.arch.core.data.NetworkBoundCollectionResource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.cache.MaskEntity
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithEffects
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithFilters
import io.invideo.shared.features.mediaGfx.data.sources.local.CategoryWithTransitions
import io.invideo.shared.features.mediaGfx.data.sources.local.MediaGfxLocalDataSource
import io.invideo.shared.features.mediaGfx.data.sources.remote.EffectResponseDto
import io.invideo.shared.features.mediaGfx.data.sources.remote.FilterResponseDto
import io.invideo.shared.features.mediaGfx.data.sources.remote.IMediaGfxRemoteDataSource
import io.invideo.shared.features.mediaGfx.data.sources.remote.MaskResponseDto
import io.invideo.shared.features.mediaGfx.data.sources.remote.TransitionResponseDto
import io.invideo.shared.features.mediaGfx.data.sources.remote.toCategoryWithEffects
import io.invideo.shared.features.mediaGfx.data.sources.remote.toCategoryWithFilters
import io.invideo.shared.features.mediaGfx.data.sources.remote.toCategoryWithTransitions
import io.invideo.shared.features.mediaGfx.data.sources.remote.toMaskEntity
import io.invideo.shared.features.mediaGfx.domain.IMediaGfxRepository
import io.invideo.shared.libs.gfxservice.domain.data.AdjustmentBalance
import io.invideo.shared.libs.gfxservice.domain.data.DefocusBalance
import io.invideo.shared.libs.gfxservice.domain.data.EffectCategory
import io.invideo.shared.libs.gfxservice.domain.data.FilterCategory
import io.invideo.shared.libs.gfxservice.domain.data.GrainBalance
import io.invideo.shared.libs.gfxservice.domain.data.Mask
import io.invideo.shared.libs.gfxservice.domain.data.TransitionCategory
import io.invideo.shared.libs.gfxservice.domain.data.TuneBalance
import kotlinx.coroutines.flow.Flow

/**
 * Keeps no state of its own. Every resource built here shares the same local and remote data
 * sources.
 */
class MediaGfxRepository(
    private val mediaGfxLocalDataSource: MediaGfxLocalDataSource,
    private val iMediaGfxRemoteDataSource: IMediaGfxRemoteDataSource,
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val logger: Logger
) : IMediaGfxRepository {
    /**
     * Every call builds a new anonymous resource object. Flows returned by separate calls
     * therefore share nothing except the data sources behind them.
     */
    override fun getMasks(): Flow<Result<List<Mask>, Throwable>> = MaskFlowMap(
        object :
            NetworkBoundCollectionResource<MaskResponseDto, MaskEntity>(
                appDispatchers = appDispatchers,
                crashReporter = crashReporter,
                logger = logger
        ) {
            // Masks are stored with addMasks. The filter, effect and transition resources call
            // clearAndInsert methods instead.
            override suspend fun saveCallResult(item: Collection<MaskEntity>) {
                mediaGfxLocalDataSource.addMasks(masks = item)
            }

            // The cached data, even null or an empty collection, is ignored and the answer is
            // always true. Whether to fetch therefore never depends on what the database holds.
            override suspend fun shouldFetch(data: Collection<MaskEntity>?): Boolean = true

            // Supplies the cached masks read from the local data source.
            override fun loadFromDb() = mediaGfxLocalDataSource.getMasks()

            // Produces the Collection<MaskEntity> type that saveCallResult also accepts.
            override suspend fun processResponse(response: MaskResponseDto): Collection<MaskEntity> {
                return response.toMaskEntity()
            }

            // This is the only override that touches the remote data source.
            override suspend fun loadFromNetwork(): MaskResponseDto {
                return iMediaGfxRemoteDataSource.getMasks()
            }
        }.asFlow())

    /**
     * Uses the same pipeline as getMasks, but with CategoryWithFilters as the cache model and
     * FilterFlowMap as the wrapper.
     */
    override fun getFilters(): Flow<Result<List<FilterCategory>, Throwable>> = FilterFlowMap(
        object :
            NetworkBoundCollectionResource<FilterResponseDto, CategoryWithFilters>(
                appDispatchers = appDispatchers,
                crashReporter = crashReporter,
                logger = logger
            ) {
            // Hands the whole collection to clearAndInsertFilters in one call.
            override suspend fun saveCallResult(item: Collection<CategoryWithFilters>) {
                mediaGfxLocalDataSource.clearAndInsertFilters(categoriesWithFilters = item)
            }

            // Like the mask resource, it ignores its argument and always returns true.
            override suspend fun shouldFetch(data: Collection<CategoryWithFilters>?): Boolean = true

            override fun loadFromDb() = mediaGfxLocalDataSource.getFilters()

            // Groups the filter response into CategoryWithFilters models, the type saveCallResult
            // takes.
            override suspend fun processResponse(response: FilterResponseDto): Collection<CategoryWithFilters> {
                return response.toCategoryWithFilters()
            }

            // Only this override reads the remote filter source.
            override suspend fun loadFromNetwork(): FilterResponseDto {
                return iMediaGfxRemoteDataSource.getFilters()
            }
        }.asFlow()
    )

    /**
     * Mirrors getFilters for effects, with the result wrapped in EffectFlowMap.
     */
    override fun getEffects(): Flow<Result<List<EffectCategory>, Throwable>> = EffectFlowMap(
        object :
            NetworkBoundCollectionResource<EffectResponseDto, CategoryWithEffects>(
                appDispatchers = appDispatchers,
                crashReporter = crashReporter,
                logger = logger
            ) {
            // Hands the whole collection to clearAndInsertEffects in one call.
            override suspend fun saveCallResult(item: Collection<CategoryWithEffects>) {
                mediaGfxLocalDataSource.clearAndInsertEffects(categoriesWithEffects = item)
            }

            // Always returns true, whatever is cached.
            override suspend fun shouldFetch(data: Collection<CategoryWithEffects>?): Boolean = true

            override fun loadFromDb() = mediaGfxLocalDataSource.getEffects()

            // Groups the effect response into CategoryWithEffects models.
            override suspend fun processResponse(response: EffectResponseDto): Collection<CategoryWithEffects> {
                return response.toCategoryWithEffects()
            }

            override suspend fun loadFromNetwork(): EffectResponseDto {
                return iMediaGfxRemoteDataSource.getEffects()
            }
        }.asFlow()
    )

    /**
     * This is a custom getter, so every read calls the local data source again; nothing is cached
     * in this class.
     */
    override val adjustmentBalance: List<TuneBalance<AdjustmentBalance>> get() = mediaGfxLocalDataSource.getAdjustmentBalance()

    /**
     * Read fresh from the local data source on each access, like adjustmentBalance.
     */
    override val defocusBalance: List<TuneBalance<DefocusBalance>> get() = mediaGfxLocalDataSource.getDefocusBalance()

    /**
     * Read fresh from the local data source on each access, like adjustmentBalance.
     */
    override val grainBalance: List<TuneBalance<GrainBalance>> get() = mediaGfxLocalDataSource.getGrainBalance()

    /**
     * Follows the same pattern as the other catalogues. TransitionFlowMap does the final mapping
     * one category at a time.
     */
    override fun getTransitions(): Flow<Result<List<TransitionCategory>, Throwable>> =
        TransitionFlowMap(
            object :
                NetworkBoundCollectionResource<TransitionResponseDto, CategoryWithTransitions>(
                    appDispatchers = appDispatchers,
                    crashReporter = crashReporter,
                    logger = logger
                ) {
                // The collection is converted with toList() before it is passed on, whereas the
                // filter and effect saves pass the collection as is.
                override suspend fun saveCallResult(item: Collection<CategoryWithTransitions>) {
                    mediaGfxLocalDataSource.clearAndInsertTransitions(
                        categoriesWithTransitions = item.toList()
                    )
                }

                // Always returns true, whatever is cached.
                override suspend fun shouldFetch(data: Collection<CategoryWithTransitions>?): Boolean =
                    true

                override fun loadFromDb() = mediaGfxLocalDataSource.getTransitions()

                // Groups the transition response into CategoryWithTransitions models.
                override suspend fun processResponse(response: TransitionResponseDto): Collection<CategoryWithTransitions> {
                    return response.toCategoryWithTransitions()
                }

                // Only this override reads the remote transition source.
                override suspend fun loadFromNetwork(): TransitionResponseDto {
                    return iMediaGfxRemoteDataSource.getTransitions()
                }
            }.asFlow()
        )
}
