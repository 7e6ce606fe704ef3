/*
 * Checks under Robolectric that the preferences from sessionPrefsModule store and read back an
 * auth token, a subscription flag and user info, and that the JWT decoder rejects a malformed
 * token. Before resolving the preferences, the test registers the Application and a Json instance
 * in an inline module next to sessionPrefsModule. tearDown stops Koin, so every test loads its
 * modules into a fresh context.
 */
package io.invideo.shared.libs.session

import android.app.Application
import io.invideo.jwtdecode.JwtDecode
import io.invideo.networking.createJson
import io.invideo.networking.data.JwtPayload
import io.invideo.shared.libs.koin.koinInstance
import io.invideo.shared.libs.session.di.sessionPrefsModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class SessionPreferencesTest {

    @After
    fun tearDown() {
        // Stopping Koin clears the global context, so definitions loaded by this test cannot leak
        // into the next one.
        stopKoin()
    }

    @Test
    fun storesTheSessionThroughTheKoinModule() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as Application
        // The Application and createJson() are registered as singles here so the preferences
        // resolved below can be built from them.
        loadKoinModules(listOf(module { single { app }; single { createJson() } }, sessionPrefsModule))
        val credentials = koinInstance.get<CredentialsPreferences>()
        val subscription = koinInstance.get<SubscriptionPreference>()
        val userInfo = koinInstance.get<UserInfoPreferences>()

        credentials.setAuthToken(jwt())
        // The stored token is read back and decoded. The assertions expect the payload's "account"
        // field to come out as accountId and "sub" as userId.
        val payload = JwtDecode(credentials.getAuthToken()!!, JwtPayload.serializer()).jwtPayload
        assertEquals(42L, payload.accountId)
        assertEquals("user-7", payload.userId)
        // first() takes only the flow's current value, so the test does not wait for the flow to
        // complete.
        assertEquals(jwt(), credentials.getAuthTokenFlowable().first())

        // Storing false and then true shows that the flow reports the latest stored value, not the
        // first.
        subscription.markSubscribed(false)
        assertFalse(subscription.subscriptionFlow.first())
        subscription.markSubscribed(true)
        assertTrue(subscription.subscriptionFlow.first())
        // The synchronous wrapper is built over the same instance, so it must already see the true
        // just stored.
        assertTrue(SubscriptionPreferenceSynchronous(subscription).isSubscribed())

        userInfo.setUserInfo(UserInfoEntity("Ada Lovelace", "ada@example.com", "42", "user-7"))
        // The user info is read back through a separately resolved synchronous preference, so this
        // checks that both read the same storage.
        assertEquals("ada@example.com", koinInstance.get<UserInfoPreferenceSynchronous>().getUserInfo()?.email)

        credentials.removeAuthToken()
        assertNull(credentials.getAuthToken())
    }

    @Test(expected = IllegalArgumentException::class)
    fun aTokenWithoutThreePartsIsRefused() {
        // "not-a-token" has no dots, so it cannot split into header, payload and signature; the
        // constructor itself is expected to throw.
        JwtDecode("not-a-token", JwtPayload.serializer())
    }

    /**
     * Builds a JWT in compact form: three Base64url parts joined by dots. No assertion here checks
     * the third part.
     */
    private fun jwt(): String {
        // JWT segments carry no '=' padding, so the encoder drops it.
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val payload = """{"role":["user"],"account":42,"version":"1","config":"c","sub":"user-7","iat":1700000000}"""
        return listOf("""{"alg":"HS256"}""", payload, "signature")
            .joinToString(".") { encoder.encodeToString(it.toByteArray()) }
    }
}
