/*
 * Supplies Apple Music songs to the domain layer in two ways. The most-recent list goes through a
 * network-bound resource. The remote data source's response is converted to cache entities and
 * saved through the local data source. The cached entities are read back as a flow and mapped to
 * domain models. Searches bypass the cache and convert the remote response directly.
 */
package io.invideo.shared.features.appleMusic.data

import co.touchlab.kermit.Logger

import com.github.michaelbull.result.Result
import com.github.michaelbull.result.map

import io.invideo.arch.core.data.NetworkBoundCollectionResource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.cache.AppleMusicEntity
import io.invideo.shared.features.appleMusic.data.source.local.AppleMusicLocalDataSource
import io.invideo.shared.features.appleMusic.data.source.remote.AppleMusicRemoteDataSource
import io.invideo.shared.features.appleMusic.data.source.remote.AppleMusicResponseDto
import io.invideo.shared.features.appleMusic.data.source.remote.toAppleMusicEntity
import io.invideo.shared.features.appleMusic.data.source.remote.toAppleMusicResponse
import io.invideo.shared.features.appleMusic.data.source.remote.toAppleMusic
import io.invideo.shared.features.appleMusic.domain.IAppleMusicRepository
import io.invideo.shared.features.appleMusic.domain.data.AppleMusic
import io.invideo.shared.features.appleMusic.domain.data.AppleMusicResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppleMusicRepository(
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val appleMusicRemoteDataSource: AppleMusicRemoteDataSource,
    private val appleMusicLocalDataSource: AppleMusicLocalDataSource,
    private val logger: Logger
) : IAppleMusicRepository {

    override fun fetchMostRecentSong(): Flow<Result<List<AppleMusic>, Throwable>> {
        // Anonymous resource wires both data sources into the base class; each emitted Result is
        // mapped so success carries domain models while failures pass through unchanged.
        return object : NetworkBoundCollectionResource<AppleMusicResponseDto, AppleMusicEntity>(
            appDispatchers = appDispatchers,
            crashReporter = crashReporter,
            logger = logger,
        ) {
            /**
             * Returns true whatever the cached data holds, including null.
             */
            override suspend fun shouldFetch(data: Collection<AppleMusicEntity>?): Boolean = true

            override fun loadFromDb(): Flow<List<AppleMusicEntity>?> =
                appleMusicLocalDataSource.getAppleMusic()

            override suspend fun loadFromNetwork(): AppleMusicResponseDto =
                appleMusicRemoteDataSource.getMostRecentSongs()

            override suspend fun saveCallResult(item: Collection<AppleMusicEntity>) =
                appleMusicLocalDataSource.addAppleMusicToCache(item)

            /**
             * Converts the remote DTO into cache entities, the element type that saveCallResult
             * accepts.
             */
            override suspend fun processResponse(response: AppleMusicResponseDto): List<AppleMusicEntity> {
                return response.toAppleMusicEntity()
            }

        }.asFlow().map { res -> res.map { entityList -> entityList.toAppleMusic() } }
    }

    /**
     * Pages through remote search results by offset and limit; nothing is read from or written to
     * the local cache.
     */
    override suspend fun searchSongs(
        searchParam: String,
        offset: Long,
        limit: Long
    ): AppleMusicResponse {
        return appleMusicRemoteDataSource.searchSongs(searchParam, offset, limit)
            .toAppleMusicResponse()
    }
}
