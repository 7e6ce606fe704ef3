/*
 * Builds a Ktor client for the Epidemic API that sends JSON, points localhost requests at a
 * configured host and signs requests with a bearer user token. The auth plugin first loads the
 * token from Epidemic preferences. On refresh, it decodes the app's stored auth token as a JWT to
 * get an account id, asks the backend for a new user token through the separate backend client,
 * saves that token and returns it.
 */
package io.invideo.shared.features.epidemicAPI.client

import io.invideo.jwtdecode.JwtDecode
import io.invideo.networking.NetworkConfig
import io.invideo.networking.data.JwtPayload
import io.invideo.networking.features.unsafeHeaderQuirk
import io.invideo.shared.features.epidemicAPI.data.EpidemicCredentialsPreferences
import io.invideo.shared.features.epidemicAPI.data.sources.remote.BackendResponseDto
import io.invideo.shared.libs.session.CredentialsPreferences
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.appendIfNameAbsent
import kotlinx.serialization.json.Json

fun createEpidemicHttpClient(
    json: Json,
    enableNetworkLogs: Boolean,
    clientLogger: Logger,
    config: NetworkConfig,
    epidemicCredentialsPreferences: EpidemicCredentialsPreferences,
    credentialsPreferences: CredentialsPreferences,
    backendClient: HttpClient,
    backendBaseUrl: String
) = HttpClient {

    install(ContentNegotiation) {
        json(json)
    }

    // Logging is installed only when enabled, and only at header level, so request and response
    // bodies are not logged.
    if (enableNetworkLogs)
        install(Logging) {
            logger = clientLogger
            level = LogLevel.HEADERS
        }

    defaultRequest {
        url {
            // Requests to localhost are redirected to the configured base URL
            if (host == "localhost") {
                protocol = config.baseUrl.protocol
                host = config.baseUrl.host
                // The configured content type is applied only to localhost-bound requests that
                // have not set one themselves.
                if (contentType() == null)
                    contentType(config.contentType)
            }
        }
        // appendIfNameAbsent keeps any header a request already set, so default headers never
        // replace per-request values.
        config.defaultHeaders.forEach { (name, value) -> headers.appendIfNameAbsent(name, value.toString()) }
    }

    unsafeHeaderQuirk()

    install(AuthWithModifiedHeader.Plugin) {
        bearer(
            refresh = {
                refreshUserTokenFromBackend(
                    credentialsPreferences,
                    epidemicCredentialsPreferences,
                    backendClient,
                    backendBaseUrl
                )
            },
            load = {
                loadUserTokenFromPreferences(epidemicCredentialsPreferences)
            },
        )
    }
}

private suspend fun loadUserTokenFromPreferences(
    epidemicCredentialsPreferences: EpidemicCredentialsPreferences
): BearerTokens? {
    val token = epidemicCredentialsPreferences.getUserToken()
    // The one stored string serves as both access and refresh token, and a missing token yields
    // null, so no bearer header is loaded.
    return token?.let { BearerTokens(token, token) }
}

private suspend fun refreshUserTokenFromBackend(
    credentialsPreferences: CredentialsPreferences,
    epidemicCredentialsPreferences: EpidemicCredentialsPreferences,
    backendClient: HttpClient,
    backendBaseUrl: String
): BearerTokens {
    val loadedToken = credentialsPreferences.getAuthToken()
    val jwtToken = loadedToken?.let { JwtDecode(it, JwtPayload.serializer()) }
    val jwtPayload = jwtToken?.jwtPayload as JwtPayload
    val accountId = jwtPayload.accountId
    // The account id is sent as the user_id query parameter, and the response body is parsed as
    // BackendResponseDto.
    val userTokenResponse = backendClient.post("$backendBaseUrl/api/external-services/generate-epidemic-user-token") {
        parameter("user_id", accountId)
    }.body<BackendResponseDto>()
    val token = userTokenResponse.message
    // Saving the token means later loads reuse it instead of calling the backend again.
    epidemicCredentialsPreferences.setUserToken(token)
    return BearerTokens(token, token)
}
