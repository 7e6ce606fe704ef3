/*
 * Returns one page of sticker results by building a request URL and running an anonymous
 * NetworkBoundResource over it. The resource reads a stored StickersEntity for that exact URL from
 * the local source, and fetches the raw string from the remote source only when nothing is stored.
 * A fetched response is wrapped with its URL and saved locally. Only the first result the
 * resource's flow emits is used: it is mapped to a StickersResponseDTO, and an error becomes a
 * null return.
 */
package io.invideo.shared.feature.sticker.data

import co.touchlab.kermit.Logger

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok

import io.invideo.arch.core.data.NetworkBoundResource
import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.crash.reporter.core.CrashReporter
import io.invideo.shared.database.cache.StickersEntity
import io.invideo.shared.feature.sticker.data.mapper.StickerResponseDTOToEntityMapper
import io.invideo.shared.feature.sticker.data.sources.local.StickersLocalDataSource
import io.invideo.shared.feature.sticker.data.sources.remote.StickersRemoteDataSource
import io.invideo.shared.feature.sticker.data.sources.remote.StickersResponseDTO
import io.invideo.shared.feature.sticker.domain.IStickerRepository
import io.ktor.http.encodeURLParameter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class StickerRepository(
    private val appDispatchers: AppDispatchers,
    private val crashReporter: CrashReporter,
    private val logger: Logger,
    private val stickersLocalDataSource: StickersLocalDataSource,
    private val stickersRemoteDataSource: StickersRemoteDataSource,
    private val stickerResponseDTOToEntityMapper: StickerResponseDTOToEntityMapper,
    private val giphyApiKey: String,
    private val baseStickerUrl: String,
) : IStickerRepository {

    override suspend fun getStickersViaPagination(
        offset: Int,
        limit: Int,
        query: String?
    ): StickersResponseDTO? {
        // The full URL, including offset, limit and query, is the cache key, so each page and each
        // search is stored as its own row.
        val url = createUrlToFetchSticker(query, offset, limit)
        return object : NetworkBoundResource<String, StickersEntity>(
            appDispatchers = appDispatchers,
            crashReporter = crashReporter,
            logger = logger
        ) {

            override suspend fun processResponse(response: String): StickersEntity {
                return StickersEntity(url, response)
            }

            override suspend fun saveCallResult(item: StickersEntity) {
                stickersLocalDataSource.insertStickers(item)
            }

            // Goes to the network only when no row exists for this URL, so a stored page is
            // returned as it is and never refreshed here.
            override suspend fun shouldFetch(data: StickersEntity?): Boolean {
                return data == null
            }

            override fun loadFromDb(): Flow<StickersEntity?> {
                return stickersLocalDataSource.fetchStickerResponse(url)
            }

            override suspend fun loadFromNetwork(): String {
                return stickersRemoteDataSource.getData(url)
            }

        }.asFlow().map {
            // Ok payloads are converted by the mapper and Err passes through unchanged, so
            // component1 below yields the DTO on success and null on failure.
            when (it) {
                is Ok -> Ok(stickerResponseDTOToEntityMapper.mapToEntity(it.value))
                is Err -> it
            }
        }.first().component1()
    }

    private fun createUrlToFetchSticker(query: String?, offset: Int, limit: Int): String {
        // A null, empty or blank query selects the trending endpoint with no q parameter;
        // otherwise the search endpoint is used and q is appended last, URL-encoded.
        val queryUrl = if (query.isNullOrEmpty().not() && query.isNullOrBlank().not()) {
            "&q=${query?.encodeURLParameter()}"
        } else {
            ""
        }
        // Uses the same test as queryUrl, so the search endpoint always carries q and the trending
        // endpoint never does.
        val endPoint = if (query.isNullOrEmpty().not() && query.isNullOrBlank().not()) {
            "search"
        } else {
            "trending"
        }
        // Example: query "cat dog", limit 25, offset 0 gives
        // base/search?api_key=KEY&limit=25&offset=0&rating=g&q=cat%20dog, while a null query gives
        // base/trending with the same parameters and no q.
        return "$baseStickerUrl/$endPoint?api_key=${giphyApiKey}" +
                "&limit=${limit}&offset=${offset}&rating=g${queryUrl}"

    }

    /**
     * Delegates to the local source, so once its rows are gone shouldFetch sees null and the next
     * call for any URL fetches again.
     */
    override fun clearData() {
        stickersLocalDataSource.clearData()
    }
}
