/*
 * Downloads raw text from a given URL with a plain GET request and leaves parsing to callers.
 */
package io.invideo.shared.feature.sticker.data.sources.remote

import io.ktor.client.HttpClient
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

class StickersRemoteDataSource(
    private val client: HttpClient
) {

    suspend fun getData(url: String): String {
        return client.request {
            url(url)
            // Sets the request's Content-Type header to the wildcard type, and the response body
            // is read as text whatever its format.
            contentType(ContentType.Any)
            method = HttpMethod.Get
        }.bodyAsText()
    }
}
