/*
 * Fetches Apple Music catalog data over Ktor for one country: the most-played songs chart and a
 * paged song search. Both calls run a GET on the network dispatcher, build the path from the base
 * URL and country code, add the configured headers, and deserialize the body into a response DTO.
 */
package io.invideo.shared.features.appleMusic.data.source.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.buildHeaders
import kotlinx.coroutines.withContext

class AppleMusicRemoteDataSource(private val appDispatchers: AppDispatchers, private val client: HttpClient, private val countryCode: String, private val baseUrl: String, private val headersMap: Map<String,String>) {
    suspend fun getMostRecentSongs(): AppleMusicResponseDto = withContext(appDispatchers.network) {
        val response: HttpResponse = client.get {
            url("$baseUrl/v1/catalog/${countryCode}/charts")
            parameter("types", "songs")
            parameter("chart", "most-played")
            // Every entry of headersMap is appended on each request, and searchSongs repeats the
            // same block.
            headers.appendAll(buildHeaders {
                headersMap.forEach {
                    append(it.key, it.value)
                }
            })
        }
        // The target type is inferred from the function's declared return type.
        return@withContext response.body()
    }

    suspend fun searchSongs(searchParam: String, offset: Long, limit: Long): AppleMusicSearchResponseDto = withContext(appDispatchers.network) {
        val response: HttpResponse = client.get {
            url("$baseUrl/v1/catalog/${countryCode}/search")
            parameter("term", searchParam)
            parameter("types", "songs")
            // Offset and limit page through results: offset 20 with limit 10 asks for items 21 to
            // 30.
            parameter("offset", offset)
            parameter("limit", limit)
            headers.appendAll(buildHeaders {
                headersMap.forEach {
                    append(it.key, it.value)
                }
            })
        }
        return@withContext response.body<AppleMusicSearchResponseDto>()
    }
}
