/*
 * Installs as a Ktor client plugin that adds bearer tokens to requests on the HttpSend pipeline.
 * Config collects the load and refresh functions, prepare builds the plugin instance from them,
 * and install intercepts every send. Tokens are cached on the instance: the first request loads
 * them, a 401 refreshes them under the same mutex, and clearToken empties the cache.
 */
package io.invideo.shared.features.epidemicAPI.client

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.util.AttributeKey
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Bearer authentication for the Epidemic client: every request carries the loaded token in its Authorization
 * header, and a 401 answer refreshes the token and sends the request once more with the header replaced.
 */
class AuthWithModifiedHeader private constructor(
    private val load: suspend () -> BearerTokens?,
    private val refresh: suspend () -> BearerTokens?,
) {
    /**
     * Serialises loading and refreshing, so concurrent requests share one load or one refresh
     * instead of each running its own.
     */
    private val mutex = Mutex()
    private var tokens: BearerTokens? = null

    class Config {
        /**
         * With these defaults nothing is ever loaded, so requests go out without an Authorization
         * header.
         */
        internal var load: suspend () -> BearerTokens? = { null }
        internal var refresh: suspend () -> BearerTokens? = { null }

        fun bearer(refresh: suspend () -> BearerTokens?, load: suspend () -> BearerTokens?) {
            this.refresh = refresh
            this.load = load
        }
    }

    /**
     * A null result from load is not cached, so the next request calls load again.
     */
    private suspend fun loadedTokens(): BearerTokens? = mutex.withLock {
        tokens ?: load().also { tokens = it }
    }

    /** A request that went out with [sent] refreshes once; others waiting behind it take the new tokens. */
    private suspend fun refreshedTokens(sent: BearerTokens?): BearerTokens? = mutex.withLock {
        // For example, two requests sent with token A both get 401. The first refreshes the tokens
        // to B; the second sees that B is not A and reuses B without refreshing.
        tokens.takeIf { it != null && it !== sent } ?: refresh().also { tokens = it }
    }

    /** Drops the loaded token, so the next request loads the stored one (login and logout change the account). */
    fun clearToken() {
        tokens = null
    }

    private fun HttpRequestBuilder.bearer(tokens: BearerTokens) {
        headers[HttpHeaders.Authorization] = "Bearer ${tokens.accessToken}"
    }

    companion object Plugin : HttpClientPlugin<Config, AuthWithModifiedHeader> {
        override val key: AttributeKey<AuthWithModifiedHeader> = AttributeKey("AuthWithModifiedHeader")

        override fun prepare(block: Config.() -> Unit): AuthWithModifiedHeader {
            val config = Config().apply(block)
            return AuthWithModifiedHeader(config.load, config.refresh)
        }

        override fun install(plugin: AuthWithModifiedHeader, scope: HttpClient) {
            scope.plugin(HttpSend).intercept { request ->
                val sent = plugin.loadedTokens()
                sent?.let { with(plugin) { request.bearer(it) } }
                val call = execute(request)
                // Any status other than 401 returns the first call. A null refresh returns the 401
                // call. The resent request's answer is returned whatever its status, so a request
                // is retried at most once.
                if (call.response.status != HttpStatusCode.Unauthorized) return@intercept call
                val refreshed = plugin.refreshedTokens(sent) ?: return@intercept call
                with(plugin) { request.bearer(refreshed) }
                execute(request)
            }
        }
    }
}
