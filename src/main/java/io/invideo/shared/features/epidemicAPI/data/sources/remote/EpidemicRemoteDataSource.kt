/*
 * Fetches music collections and per-track play URLs with HTTP GET calls, each run on the network
 * dispatcher, and decodes each response body into its DTO.
 */
package io.invideo.shared.features.epidemicAPI.data.sources.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.withContext

class EpidemicRemoteDataSource(
    private val appDispatchers: AppDispatchers,
    private val client: HttpClient,
    private val baseUrl: String
) {

    suspend fun getMusicCollection(
    ): MusicCollectionResponseDto = withContext(appDispatchers.network) {
        client.get(urlString = baseUrl + "/v0" + "/collections") {
        }.body()
    }

    suspend fun getPlayUrl(
        trackId: String
    ): MusicPlayUrlDto = withContext(appDispatchers.network) {
        // For trackId "abc", the request URL is baseUrl followed by /v0/tracks/abc/download.
        client.get(urlString = baseUrl + "/v0" + "/tracks" + "/$trackId" + "/download") {
        }.body()
    }
}
