/*
 * Fetches audio categories and paged audio lists from the server with Ktor. URLs are built from
 * the base URL, and JSON bodies are decoded into DTO lists. Each request runs on the network
 * dispatcher through withContext.
 */
package io.invideo.shared.features.audioSelection.data.source.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.invideo.shared.features.audioSelection.domain.data.AudioCategoriesDTO
import io.invideo.shared.features.audioSelection.domain.data.InVideoAudioDTO
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.withContext

internal class AudioSelectionRemoteDataSource constructor(
    private val appDispatchers: AppDispatchers,
    internal val client: HttpClient,
    internal val baseUrls: String
) {

    suspend fun getAudioCategoriesFromServer(): List<AudioCategoriesDTO> {
        return withContext(appDispatchers.network) {
            // Categories are always requested for the genre group only.
            val url = "$baseUrls/music/categories?categoryGroup=genre"
            client.get(url).body()
        }
    }

    /**
     * Offset and limit are passed through unchecked, so the caller chooses the page window.
     */
    suspend fun getInVideoAudioFromServer(
        offset: Int,
        limit: Int,
        category: Int?
    ): List<InVideoAudioDTO> {
        return withContext(appDispatchers.network) {
            // A null category adds no parameter, so no filter is sent. For example, offset 20,
            // limit 10 and category 3 give $baseUrls/music?offset=20&limit=10&category=3.
            val category = category?.let { "&category=$it" } ?: ""
            val url = "$baseUrls/music?offset=$offset&limit=$limit$category"
            client.get(url).body()
        }
    }
}
