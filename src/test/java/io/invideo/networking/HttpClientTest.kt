/*
 * Checks the shared HTTP client against a JDK HttpServer on a free localhost port. The server's
 * address is put in LOCAL_SERVER_PROPERTY before each test, and the recorded requests show that
 * the base URLs from selectBaseUrls reach it; tearDown restores the old value or clears the
 * property. Handlers append one line per call to requests, so tests can assert both what was sent
 * and in what order. The first test covers refreshing a token that has no expiry, Bearer and
 * Accept-Language headers, ignoring unknown JSON keys and turning a 400 into ApiError; the second
 * covers configured default headers.
 */
package io.invideo.networking

import android.app.Application
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import io.invideo.shared.libs.session.AndroidCredentialsSettingsProvider
import io.invideo.shared.libs.session.CredentialsPreferences
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.get
import io.ktor.http.Url
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class HttpClientTest {

    /**
     * Holds only name: /me also sends "unknown", so decoding succeeds only if the client's JSON
     * ignores unknown keys.
     */
    @Serializable
    data class Me(val name: String)

    private lateinit var server: HttpServer
    private val requests = mutableListOf<String>()
    /**
     * Value of the property before this test, or null, kept so tearDown can put it back.
     */
    private var previousServer: String? = null

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which is read back from server.address below.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/refreshAuthToken/sessions/refresh_token") { exchange ->
            requests += "${exchange.requestMethod} refresh authToken=${exchange.requestHeaders.getFirst("authToken")}"
            // Any refresh hands out the token with exp 2_000_000_000, the one /me accepts.
            exchange.reply(200, """{"token":"${jwt(exp = 2_000_000_000)}","token_expires":2000000000}""")
        }
        server.createContext("/invideo/me") { exchange ->
            requests += "GET me ${exchange.requestHeaders.getFirst("Authorization")} ${exchange.requestHeaders.getFirst("Accept-Language")}"
            // Only the refreshed token passes here; any other token, such as the one without exp,
            // gets 401.
            if (exchange.requestHeaders.getFirst("Authorization") == "Bearer ${jwt(exp = 2_000_000_000)}") {
                exchange.reply(200, """{"name":"Ada","unknown":1}""")
            } else {
                exchange.reply(401, """{"message":"expired"}""")
            }
        }
        // Always 400, with field errors in the shape that toApiClientRequestError maps.
        server.createContext("/invideo/signup") { exchange ->
            exchange.reply(400, """{"errors":{"email":["has already been taken"]}}""")
        }
        server.start()
        previousServer = System.setProperty(LOCAL_SERVER_PROPERTY, "http://localhost:${server.address.port}")
    }

    @After
    fun tearDown() {
        previousServer?.let { System.setProperty(LOCAL_SERVER_PROPERTY, it) } ?: System.clearProperty(LOCAL_SERVER_PROPERTY)
        server.stop(0)
        stopKoin()
    }

    @Test
    fun refreshesTheTokenSendsLanguageAndMapsErrors() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as Application
        val credentials = CredentialsPreferences(AndroidCredentialsSettingsProvider(app))
        // The stored token has no exp claim, which makes the client refresh before its first call.
        credentials.setAuthToken(jwt(exp = null))
        val baseUrls = selectBaseUrls(prodBaseUrls)
        val client = createHttpClient(
            json = createJson(),
            enableNetworkLogs = false,
            clientLogger = createKtorLogger(co.touchlab.kermit.Logger),
            config = NetworkConfig(
                baseUrl = Url(baseUrls.invideo),
                defaultHeaders = emptyMap(),
                acceptLanguage = object : LanguageProvider {
                    // Expected back in the Accept-Language header of each call.
                    override fun getLanguage() = "fr"
                },
            ),
            credentialsPreferences = credentials,
            baseRefreshSessionUrl = baseUrls.refreshAuthToken,
        )

        // One call from the test, but the server sees two: the refresh PUT carrying the old token,
        // then GET /me with the new one.
        val me = client.get("${baseUrls.invideo}/me").body<Me>()

        assertEquals("Ada", me.name)
        assertEquals(
            listOf(
                "PUT refresh authToken=${jwt(exp = null)}",
                "GET me Bearer ${jwt(exp = 2_000_000_000)} fr",
            ),
            requests,
        )
        // The refreshed token is written back to the credentials store.
        assertEquals(jwt(exp = 2_000_000_000), credentials.getAuthToken())

        try {
            client.get("${baseUrls.invideo}/signup")
            fail("a 400 answer throws")
        } catch (e: ResponseException) {
            // The 400 body's errors map comes through unchanged as BadRequest's errors.
            val error = e.toApiClientRequestError()
            assertTrue(error is ApiError.ClientRequest.BadRequest)
            assertEquals(
                mapOf("email" to listOf("has already been taken")),
                (error as ApiError.ClientRequest.BadRequest).errors.errors,
            )
        }
    }

    @Test
    fun sendsTheConfiguredDefaultHeaders() = runBlocking {
        // Added to the running server for this test only; it echoes the X-Platform header back as
        // name, so Me can decode it.
        server.createContext("/invideo/client") { it.reply(200, """{"name":"${it.requestHeaders.getFirst("X-Platform")}"}""") }
        val baseUrls = selectBaseUrls(prodBaseUrls)
        val client = createHttpClient(
            json = createJson(),
            enableNetworkLogs = false,
            clientLogger = createKtorLogger(co.touchlab.kermit.Logger),
            config = NetworkConfig(baseUrl = Url(baseUrls.invideo), defaultHeaders = mapOf("X-Platform" to "android")),
            credentialsPreferences = CredentialsPreferences(AndroidCredentialsSettingsProvider(RuntimeEnvironment.getApplication())),
            baseRefreshSessionUrl = baseUrls.refreshAuthToken,
        )

        assertEquals("android", client.get("${baseUrls.invideo}/client").body<Me>().name)
    }

    private fun HttpExchange.reply(status: Int, body: String) {
        // The length passed to sendResponseHeaders must be the byte count, not the character
        // count.
        val bytes = body.toByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(status, bytes.size.toLong())
        // Closing the body through use completes the exchange.
        responseBody.use { it.write(bytes) }
    }

    /**
     * Builds a three-part, dot-joined token, each part base64url-encoded without padding. The exp
     * claim is added only when exp is non-null, so jwt(null) and jwt(2_000_000_000) differ only in
     * that claim.
     */
    private fun jwt(exp: Long?): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val expiry = exp?.let { ""","exp":$it""" } ?: ""
        val payload = """{"role":["user"],"account":42,"version":"1","config":"c","sub":"user-7","iat":1700000000$expiry}"""
        return listOf("""{"alg":"HS256"}""", payload, "signature")
            .joinToString(".") { encoder.encodeToString(it.toByteArray()) }
    }
}
