/*
 * Checks that SubscriptionHandler, built under Robolectric with a do-nothing crash reporter and
 * the Kermit logger, fails its billing calls when no Play billing is reachable. It must not hand
 * back products, purchases or a receipt. Each call is wrapped in runCatching so that a thrown
 * failure becomes a result the asserts can inspect.
 */
package io.invideo.subscription

import android.app.Application
import co.touchlab.kermit.Logger
import io.invideo.crash.reporter.core.CrashReporter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SubscriptionHandlerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun withoutPlayBillingNothingIsBoughtOrRestored() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as Application
        // Every method of this crash reporter does nothing, so the test needs no crash service.
        val crashReporter = object : CrashReporter {
            override fun setUserId(userId: String) = Unit
            override fun recordException(throwable: Throwable) = Unit
            override fun log(message: String) = Unit
            override fun setMetadata(key: String, value: String) = Unit
        }
        val handler = SubscriptionHandler(SubscriptionParams(app, crashReporter, Logger))

        val products = runCatching { handler.fetchAvailableProducts(listOf("pro_monthly")) }
        val restored = runCatching { handler.restorePurchase() }

        // The product query must fail with a message that mentions billing, rather than return an
        // empty list.
        assertTrue(products.exceptionOrNull()?.message.orEmpty().contains("Billing"))
        assertTrue(restored.isFailure)
        assertTrue(runCatching { handler.refreshReceipt() }.isFailure)
        // Nothing was bought, so no receipt is expected.
        assertNull(handler.getReceipt())
    }
}
