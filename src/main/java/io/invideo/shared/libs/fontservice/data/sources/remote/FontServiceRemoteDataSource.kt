/*
 * Fetches one font's description over HTTP by id and turns the response body into a FontDto,
 * running the call on the network dispatcher so callers need not switch threads themselves.
 */
package io.invideo.shared.libs.fontservice.data.sources.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.withContext

internal class FontServiceRemoteDataSource(
    private val appDispatchers: AppDispatchers,
    private val client: HttpClient,
    private val baseUrl: String,
) {

    suspend fun getFont(id: String): FontDto =
        withContext(appDispatchers.network) {
            // With id "abc" the request goes to "$baseUrl/api/fonts/abc".
            client.get("$baseUrl/$FONTS_ENDPOINTS/$id")
                .body()
        }

    companion object {
        const val FONTS_ENDPOINTS = "api/fonts"
    }

}
