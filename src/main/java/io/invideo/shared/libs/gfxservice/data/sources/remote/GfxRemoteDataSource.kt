/*
 * Fetches one transition or animation by id with an HTTP GET and decodes the JSON reply into the
 * matching DTO. Each method builds a request for baseUrl, endpoint and id, wraps it with the
 * shared client in an HttpStatement, runs it on a dispatcher from appDispatchers, and decodes the
 * body. Only constructor values are kept, so calls need no order.
 */
package io.invideo.shared.libs.gfxservice.data.sources.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.withContext

class GfxRemoteDataSource(
    private val appDispatchers: AppDispatchers,
    private val client: HttpClient,
    private val baseUrl: String,
) {
    suspend fun getTransition(id: String): TransitionDto =
        withContext(appDispatchers.network) {
            val statement =
                HttpStatement(HttpRequestBuilder().apply {
                    // The parts are joined with "/", so a trailing slash on baseUrl gives a double
                    // slash; baseUrl "B" and id "42" give "B/api/transitions/42".
                    url("$baseUrl/$TRANSITION_ENDPOINT/$id")
                    method = HttpMethod.Get
                }, client)

            // body() takes its target type from the return type, and any request or decoding
            // failure reaches the caller as an exception.
            statement
                .execute()
                .body()
        }

    suspend fun getAnimation(id: String): AnimationDto =
        withContext(appDispatchers.disk) {
            val statement =
                HttpStatement(HttpRequestBuilder().apply {
                    url("$baseUrl/$ANIMATION_ENDPOINT/$id")
                    method = HttpMethod.Get
                }, client)

            statement
                .execute()
                .body()
        }

    companion object {
        const val TRANSITION_ENDPOINT = "api/transitions"
        const val ANIMATION_ENDPOINT = "api/animations"
    }
}
