/*
 * Logs a new account in, then asks the editor variant provider which editor to use under different
 * default locales.
 */
package io.invideo.shared.features

import io.invideo.localserver.LocalServer
import io.invideo.shared.app.di.createEditorVariantProvider
import io.invideo.shared.app.domain.data.EditorVariant
import io.invideo.shared.features.auth.di.createEmailLoginVM
import io.invideo.shared.features.auth.presentation.EmailLoginViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EditorVariantTest {

    /**
     * Read when JUnit builds the test instance, so tearDown can restore the JVM-wide default
     * locale.
     */
    private val locale = Locale.getDefault()

    @After
    fun tearDown() {
        Locale.setDefault(locale)
        stopKoin()
    }

    @Test
    fun aNewEnglishSpeakingPhoneUserGetsTheNewEditorAndKeepsIt() {
        val server = LocalServer.ensureStarted()
        val email = "eve.${System.nanoTime()}@example.com"
        server.addAccount(email, "Eve", "secret1")
        createEmailLoginVM().run {
            login(EmailLoginViewModel.EmailLoginData(email, "secret1"))
            viewStateFlow.await { it is EmailLoginViewModel.ViewState.Success }
        }
        val provider = createEditorVariantProvider()

        Locale.setDefault(Locale.FRENCH)
        // French gives the old editor; clearing the variant info lets the next call decide again.
        assertEquals(EditorVariant.OLD, runBlocking { provider.getEditorVariant(isUpgradeFromOldVariant = false) })
        runBlocking { provider.clearVariantRelatedInfo() }

        Locale.setDefault(Locale.ENGLISH)
        assertEquals(EditorVariant.NEW, runBlocking { provider.getEditorVariant(isUpgradeFromOldVariant = false) })
        // Back in French after the English call, the provider still answers NEW with the upgrade
        // flag set.
        Locale.setDefault(Locale.FRENCH)
        assertEquals(EditorVariant.NEW, runBlocking { provider.getEditorVariant(isUpgradeFromOldVariant = true) })
    }
}
