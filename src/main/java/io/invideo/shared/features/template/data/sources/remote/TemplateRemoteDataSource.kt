/*
 * Fetches template categories, or one category's templates, from a remote HTTP API, each as a GET
 * request whose response body is read into a DTO. Both requests start at baseUrl, add the category
 * endpoint as path segments, and send the supported version range as min and max query parameters.
 */
package io.invideo.shared.features.template.data.sources.remote

import io.invideo.coroutines.x.dispatchers.AppDispatchers
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.appendPathSegments
import kotlinx.coroutines.withContext
import kotlin.ranges.ClosedRange

class TemplateRemoteDataSource(
    private val appDispatchers: AppDispatchers,
    private val client: HttpClient,
    private val baseUrl: String,
) : ITemplateRemoteDataSource {

    private companion object {
        @Deprecated("TEMPLATE_CATEGORY_ENDPOINT is deprecated")
        const val TEMPLATE_CATEGORY_ENDPOINT = "/api/template_categories"

        private const val MIN_VER_KEY = "template_min_version"
        private const val MAX_VER_KEY = "template_max_version"
    }

    override suspend fun getTemplateCategories(
        supportedVersions: ClosedRange<Int>,
    ): TemplateResponseDto = withContext(appDispatchers.network) {
        client.get {
            // This must come before the url block so the block appends to baseUrl rather than
            // building from an empty URL.
            url(baseUrl)
            url {
                appendPathSegments(TEMPLATE_CATEGORY_ENDPOINT)
                // Both bounds are inclusive and sent unchecked; 3..5 sends template_min_version=3
                // and template_max_version=5.
                parameters.append(MIN_VER_KEY, supportedVersions.start.toString())
                parameters.append(MAX_VER_KEY, supportedVersions.endInclusive.toString())
            }
        }.body()
    }

    override suspend fun getTemplatesList(
        categoryId: String,
        supportedVersions: ClosedRange<Int>,
    ): TemplateCategoryDto = withContext(appDispatchers.network) {
        client.get {
            url(baseUrl)
            url {
                // The category id is appended as one more path segment after the endpoint.
                appendPathSegments(TEMPLATE_CATEGORY_ENDPOINT, categoryId)
                parameters.append(MIN_VER_KEY, supportedVersions.start.toString())
                parameters.append(MAX_VER_KEY, supportedVersions.endInclusive.toString())
            }
        }.body()
    }
}
