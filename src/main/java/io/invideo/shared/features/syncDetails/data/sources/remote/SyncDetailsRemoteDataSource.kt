/*
 * Posts an id to the appsflyer_mapping endpoint under the configured base URL and decodes the
 * reply into the response DTO. The stored auth token is read before each request and added to its
 * headers when one exists.
 */
package io.invideo.shared.features.syncDetails.data.sources.remote

import io.invideo.shared.libs.session.CredentialsPreferences
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders

class SyncDetailsRemoteDataSource(
    private val client: HttpClient,
    private val credentialsPreferences: CredentialsPreferences,
    private val baseUrl: String
) {
    suspend fun recordAppsflyerId(recordAppsflyerIdRequestDTO: RecordAppsflyerIdRequestDTO): RecordAppsflyerIdResponseDTO {
        val authToken = credentialsPreferences.getAuthToken()
        return client.post("$baseUrl/appsflyer_mapping") {
            setBody(recordAppsflyerIdRequestDTO)
            headers {
                // With no stored token, the request is sent without either auth header.
                if (authToken != null) {
                    // The same token is sent twice, as this custom header and as a Bearer
                    // Authorization value.
                    append(Headers.AUTH_TOKEN, authToken)
                    append(HttpHeaders.Authorization, "Bearer $authToken")
                }
            }
        }.body()
    }
}
