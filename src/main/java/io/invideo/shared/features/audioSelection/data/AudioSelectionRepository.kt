/*
 * Supplies audio categories and audio track lists by pairing a local cache with a remote source
 * through NetworkBoundResource subclasses built fresh on each call. Each subclass reads cached
 * rows by the caller's cache key, decides whether to query the server, wraps the server response
 * in an entity under that same key and saves it. Ok results are then mapped from entity to domain
 * types, while Err results pass through unchanged. Categories are returned as a Flow, but the
 * track list is reduced to a plain list by waiting for the first emitted result.
 */
package io.invideo.shared.features.audioSelection.data

import co.touchlab.kermit.Logger

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

import io.invideo.arch.core.data.NetworkBoundResource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.cache.AudioCategories
import io.invideo.shared.database.cache.InVideoAudioListEntity
import io.invideo.shared.features.audioSelection.data.mapper.AudioCategoriesEntityToDomainMapper
import io.invideo.shared.features.audioSelection.data.mapper.AudioCategoriesResponseDTOToEntityMapper
import io.invideo.shared.features.audioSelection.data.mapper.InVideoAudioDTOToModelMapper
import io.invideo.shared.features.audioSelection.data.mapper.InVideoAudioEntityToDomainMapper
import io.invideo.shared.features.audioSelection.data.mapper.InVideoAudioResponseDTOToEntityMapper
import io.invideo.shared.features.audioSelection.data.source.local.AudioSelectionLocalDataSource
import io.invideo.shared.features.audioSelection.data.source.remote.AudioSelectionRemoteDataSource
import io.invideo.shared.features.audioSelection.domain.IAudioSelectionRepository
import io.invideo.shared.features.audioSelection.domain.data.AudioCategoriesDTO
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioDTO
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Every collaborator is injected; the dispatchers, crash reporter and logger are only forwarded to
 * each NetworkBoundResource this class creates.
 */
internal class AudioSelectionRepository(
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val audioCategoriesResponseDTOToEntityMapper: AudioCategoriesResponseDTOToEntityMapper,
    private val audioSelectionLocalDataSource: AudioSelectionLocalDataSource,
    private val audioSelectionRemoteDataSource: AudioSelectionRemoteDataSource,
    private val audioSelectionEntityToDomainMapper: AudioCategoriesEntityToDomainMapper,
    private val inVideoAudioEntityToDomainMapper: InVideoAudioEntityToDomainMapper,
    private val inVideoAudioResponseDTOToEntityMapper: InVideoAudioResponseDTOToEntityMapper,
    private val inVideoAudioDTOToModelMapper: InVideoAudioDTOToModelMapper,
    private val logger: Logger
) : IAudioSelectionRepository {

    /**
     * The cacheKey both selects the cached row in loadFromDb and labels the entity built in
     * processResponse, so reads and writes for one key always refer to the same row.
     */
    override fun fetchAudioCategories(cacheKey: String)
            : Flow<Result<List<AudioCategoriesDTO>, Throwable>> {
        return object : NetworkBoundResource<List<AudioCategoriesDTO>, AudioCategories>(
            appDispatchers = appDispatchers,
            crashReporter = crashReporter,
            logger = logger
        ) {
            override fun loadFromDb(): Flow<AudioCategories?> {
                return audioSelectionLocalDataSource.getAudioCategoriesFromCache(
                    key = cacheKey
                )
            }

            /**
             * Returning true unconditionally means the server is asked for categories on every
             * collection, even when a cached entry already exists.
             */
            override suspend fun shouldFetch(data: AudioCategories?): Boolean {
                return true
            }

            override suspend fun loadFromNetwork(): List<AudioCategoriesDTO> {
                return audioSelectionRemoteDataSource.getAudioCategoriesFromServer()
            }

            /**
             * Using the same cacheKey here as in loadFromDb lets the saved entity be found by
             * later reads for that key.
             */
            override suspend fun processResponse(response: List<AudioCategoriesDTO>): AudioCategories {
                return AudioCategories(
                    key = cacheKey,
                    value_ = audioCategoriesResponseDTOToEntityMapper.mapToEntity(response)
                )
            }

            override suspend fun saveCallResult(item: AudioCategories) {
                audioSelectionLocalDataSource.addAudioCategoriesToCache(item)
            }
        }.asFlow().map { result ->
            when (result) {
                is Ok -> {
                    // Only successful values are converted from the cache entity to the domain
                    // list of AudioCategoriesDTO.
                    Ok(value = result.value.let { audioSelectionEntityToDomainMapper.mapToDomain(it) })
                }
                is Err -> {
                    // An Err already has the declared Throwable error type, so it is returned as
                    // is.
                    result
                }
            }
        }
    }

    /**
     * The offset, limit and categoryId reach only the network request, while the cache is looked
     * up by cacheKey alone. A caller must therefore give each page and category its own key;
     * otherwise a list cached for one page is returned for another.
     */
    override suspend fun fetchInVideoAudioList(
        offset: Int,
        limit: Int,
        categoryId: Int?,
        cacheKey :String
    ): List<InVideoAudioInfo> {
        val result =
            object : NetworkBoundResource<List<InVideoAudioDTO>, InVideoAudioListEntity>(
                appDispatchers = appDispatchers,
                crashReporter = crashReporter,
                logger = logger
            ) {
                override fun loadFromDb(): Flow<InVideoAudioListEntity?> {
                    return audioSelectionLocalDataSource.getInVideoAudioListFromCache(
                        key = cacheKey
                    )
                }

                // The server is contacted only when nothing is cached under cacheKey. Any cached
                // entity, even one holding an empty list, is reused without a request.
                override suspend fun shouldFetch(data: InVideoAudioListEntity?): Boolean {
                    return data == null
                }

                override suspend fun loadFromNetwork(): List<InVideoAudioDTO> {
                    return audioSelectionRemoteDataSource.getInVideoAudioFromServer(
                        offset = offset, limit = limit, category = categoryId
                    )
                }

                override suspend fun processResponse(response: List<InVideoAudioDTO>): InVideoAudioListEntity {
                    return InVideoAudioListEntity(
                        key = cacheKey,
                        value_ = inVideoAudioResponseDTOToEntityMapper.mapToEntity(response)
                    )
                }

                override suspend fun saveCallResult(item: InVideoAudioListEntity) {
                    audioSelectionLocalDataSource.addInVideoAudioListToCache(item)
                }
            }.asFlow().map { result ->
                when (result) {
                    is Ok -> {
                        Ok(value = result.value.let { inVideoAudioEntityToDomainMapper.mapToDomain(it) })
                    }
                    is Err -> {
                        result
                    }
                }
            }

        // first() suspends until the resource emits once and then stops collecting. component1()
        // yields the Ok value, or null when the result is an Err.
        val data = result.first().component1()

        // An error therefore yields an empty list instead of being thrown to the caller.
        val audioList = data ?: emptyList()

        return inVideoAudioDTOToModelMapper.mapToDomain(audioList)
    }

    /**
     * This only delegates to the local data source. The categories cache is not cleared by this
     * call.
     */
    override fun clearInVideoAudioListCacheMemory() {
        audioSelectionLocalDataSource.clearInVideoAudioListCacheMemory()
    }
}
