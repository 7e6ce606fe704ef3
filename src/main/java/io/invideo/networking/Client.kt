/*
 * Builds the app's Ktor client with JSON negotiation, optional full logging, request defaults from
 * NetworkConfig, an Accept-Language provider and bearer authentication backed by
 * CredentialsPreferences. A second client without the Auth plugin makes the refresh-token calls,
 * so those calls never go through the bearer flow themselves. On load, the stored token is decoded
 * as a JWT, and a payload without an expiry timestamp triggers a refresh. A request can skip
 * authentication by calling disableAuthentication, which sets a marker attribute.
 */
package io.invideo.networking

import com.github.michaelbull.result.getOrThrow
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.runCatching

import io.invideo.jwtdecode.JwtDecode
import io.invideo.networking.data.AuthTokenResponseDto
import io.invideo.networking.data.JwtPayload
import io.invideo.networking.features.acceptLanguage
import io.invideo.networking.features.unsafeHeaderQuirk
import io.invideo.shared.libs.session.CredentialsPreferences
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.put
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.AttributeKey
import io.ktor.util.appendIfNameAbsent

import kotlinx.serialization.json.Json

const val AUTH_TOKEN_HEADER = "authToken"

const val REFRESH_TOKEN_URL = "sessions/refresh_token"

/**
 * Only the key's presence matters, so the value is Unit.
 */
private val NO_AUTH_ATTRIBUTE = AttributeKey<Unit>("NoAuthAttributeKey")

fun createJson() = Json {
    // Extra fields in a response body are skipped instead of failing decoding.
    ignoreUnknownKeys = true
}

fun createKtorLogger(kermit: co.touchlab.kermit.Logger): Logger = KtorLogger(kermit)

fun createHttpClient(
    json: Json,
    enableNetworkLogs: Boolean,
    clientLogger: Logger,
    config: NetworkConfig,
    credentialsPreferences: CredentialsPreferences,
    baseRefreshSessionUrl: String
) = HttpClient {
    // Unsuccessful responses throw ResponseExceptions, which toApiClientRequestError maps.
    expectSuccess = true
    install(ContentNegotiation) {
        json(json)
    }

    if (enableNetworkLogs) {
        install(Logging) {
            logger = clientLogger
            level = LogLevel.ALL
        }
    }

    defaultRequest {
        url {
            //override the needed values from baseUrl to the requestUrl
            if (host == "localhost") {
                protocol = config.baseUrl.protocol
                host = config.baseUrl.host
            }

            //default the content type to the one provided by the consumer
            if (this@defaultRequest.contentType() == null) {
                this@defaultRequest.contentType(config.contentType)
            }
        }
        // Headers already set on the request win over these defaults.
        config.defaultHeaders.forEach { (name, value) -> headers.appendIfNameAbsent(name, value.toString()) }
    }

    config.acceptLanguage?.let { languageProvider ->
        acceptLanguage { languageProvider.getLanguage() }
    }

    unsafeHeaderQuirk()

    // Built once and shared by the load and refresh callbacks below.
    val client = tokenClient(json)
    install(Auth) {
        bearer {
            loadTokens {
                loadTokenFromPreferences(credentialsPreferences, client, baseRefreshSessionUrl)
            }
            refreshTokens {
                refreshTokenFromClient(credentialsPreferences, client, baseRefreshSessionUrl)
            }
            // Attaches the token up front instead of waiting for a 401, except on requests marked
            // with disableAuthentication.
            sendWithoutRequest { it.isAuthenticationEnabled() }
        }
    }
}

fun tokenClient(json: Json) = HttpClient {
    expectSuccess = true
    install(ContentNegotiation) {
        json(json)
    }
    unsafeHeaderQuirk()
}

internal suspend fun loadTokenFromPreferences(
    credentialsPreferences: CredentialsPreferences,
    client: HttpClient,
    baseRefreshSessionUrl: String
): BearerTokens? {
    val authToken = credentialsPreferences.getAuthToken()
    authToken ?: return null

    // A token that fails to decode is removed from preferences before the error is rethrown, so
    // the next load finds no token and returns null.
    val jwtPayload = runCatching { JwtDecode(authToken, JwtPayload.serializer()) }
        .onFailure { credentialsPreferences.removeAuthToken() }
        .getOrThrow()
        .jwtPayload

    // If the payload is not a JwtPayload or has no expiry, a refresh is attempted. The same string
    // fills both token slots.
    return if ((jwtPayload as? JwtPayload)?.expiryTimeStamp != null)
        BearerTokens(authToken, authToken)
    else
        refreshTokenFromClient(credentialsPreferences, client, baseRefreshSessionUrl)?.let {
            BearerTokens(it.accessToken, it.accessToken)
        }
}

internal suspend fun refreshTokenFromClient(
    credentialsPreferences: CredentialsPreferences,
    clientWithAuth: HttpClient,
    baseRefreshSessionUrl: String
): BearerTokens? {
    // Uses the stored token rather than the one from the failed request, and returns null when
    // none is stored.
    val token = credentialsPreferences.getAuthToken() ?: return null

    val response: AuthTokenResponseDto = try {
        clientWithAuth.put("$baseRefreshSessionUrl/$REFRESH_TOKEN_URL") {
            headers {
                append(AUTH_TOKEN_HEADER, token)
            }
        }.body()
    } catch (e: ClientRequestException) {
        // Only a 401 clears the stored token. Other client errors keep it, and every error is
        // rethrown.
        if (e.response.status == HttpStatusCode.Unauthorized) {
            credentialsPreferences.removeAuthToken()
        }
        throw e
    }

    // Saved before returning so later loads read the new token.
    credentialsPreferences.setAuthToken(response.token)

    return BearerTokens(response.token, response.token)
}

/**
 * Wraps the stored token as-is, with no decoding or refresh.
 */
internal suspend fun getBearerFromCredentials(
    credentialsPreferences: CredentialsPreferences
): BearerTokens? {
    val token = credentialsPreferences.getAuthToken() ?: return null
    return BearerTokens(token, token)
}


fun HttpRequestBuilder.disableAuthentication() {
    attributes.put(NO_AUTH_ATTRIBUTE, Unit)
}

/**
 * Authentication is on unless disableAuthentication added the marker attribute.
 */
internal fun HttpRequestBuilder.isAuthenticationEnabled() = !this.attributes.contains(
    NO_AUTH_ATTRIBUTE
)
