/*
 * Fetches the color, gradient and pattern catalogs over HTTP with Ktor, each from the base URL
 * plus a fixed endpoint path. Each call first switches to the network dispatcher, then decodes the
 * response body into its own response DTO. The class keeps no state between calls, so they may run
 * in any order.
 */
package io.invideo.shared.features.editorGfx.data.sources.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.withContext

class EditorGfxRemoteDataSource(
    private val appDispatchers: AppDispatchers,
    private val client: HttpClient,
    private val baseUrl: String
) : IEditorGfxRemoteDataSource {

    override suspend fun getColors() = withContext(appDispatchers.network) {
        client.get("$baseUrl/${Constants.COLOR_ENDPOINT}").body<ColorResponseDto>()
    }

    override suspend fun getGradients() = withContext(appDispatchers.network) {
        client.get("$baseUrl/${Constants.GRADIENT_ENDPOINT}").body<GradientResponseDto>()
    }

    override suspend fun getPatterns() = withContext(appDispatchers.network) {
        client.get("$baseUrl/${Constants.PATTERN_ENDPOINT}").body<PatternResponseDto>()
    }
}
