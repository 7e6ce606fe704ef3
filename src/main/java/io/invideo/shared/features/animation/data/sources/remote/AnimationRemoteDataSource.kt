/*
 * Fetches the whole animation catalogue with a single GET request and decodes the JSON body into
 * AnimationResponseDto.
 */
package io.invideo.shared.features.animation.data.sources.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import kotlinx.coroutines.withContext

class AnimationRemoteDataSource(
    private val appDispatchers: AppDispatchers,
    private val client: HttpClient,
    private val baseUrl: String,
) : IAnimationRemoteDataSource {

    // region - IAnimationRemoteDataSource Implementation
    override suspend fun getAnimations(): AnimationResponseDto {
        // Runs the request and the body decoding on the network dispatcher, so callers can invoke
        // this from any coroutine context.
        return withContext(appDispatchers.network) {
            client.request {
                // For example, a baseUrl of host/v1 yields host/v1/api/animations.
                url("$baseUrl/$ANIMATION_ENDPOINT")
                method = HttpMethod.Get
            }.body<AnimationResponseDto>()
        }
    }
    // endregion

    // region - Companion Objects
    companion object {
        const val ANIMATION_ENDPOINT = "api/animations"
    }
    // endregion
}
