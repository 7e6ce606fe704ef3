/*
 * Loads the mask, effect, filter and transition catalogs over HTTP with Ktor, decoding each
 * response body into its DTO. Every request runs on the network dispatcher. Each URL is built by
 * appending a fixed path to baseUrl, so a trailing slash on baseUrl produces a double slash.
 */
package io.invideo.shared.features.mediaGfx.data.sources.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.withContext

class MediaGfxRemoteDataSource(
    private val appDispatchers: AppDispatchers,
    private val client: HttpClient,
    private val baseUrl: String
) : IMediaGfxRemoteDataSource {

    /**
     * withContext moves the request onto the network dispatcher and returns only after the body
     * has been decoded.
     */
    override suspend fun getMasks(): MaskResponseDto = withContext(appDispatchers.network) {
        // body() takes its target type from the function's return type, so the JSON must match
        // MaskResponseDto or decoding throws.
        client.get(baseUrl + "/api/masks").body()
    }

    override suspend fun getEffects(): EffectResponseDto = withContext(appDispatchers.network) {
        client.get(baseUrl + "/api/effects/effect_categories").body()
    }

    override suspend fun getFilters(): FilterResponseDto = withContext(appDispatchers.network) {
        client.get(baseUrl + "/api/filters/filter_categories").body()
    }

    override suspend fun getTransitions(): TransitionResponseDto = withContext(appDispatchers.network) {
        client.get(baseUrl + "/api/transitions").body()
    }

}
