/*
 * Robolectric tests that drive the survey and user-attribute view models against an in-process
 * local server, then read back what the server stored. Each test builds its view models through
 * the di factory functions and waits on their view state flows with await. The
 * CredentialsPreferences it uses come from Koin's GlobalContext, which tearDown stops after every
 * test.
 */
package io.invideo.shared.features

import io.invideo.localserver.LocalServer
import io.invideo.shared.features.personaSurvey.di.createSurveyViewModel
import io.invideo.shared.features.personaSurvey.presentation.SurveyData
import io.invideo.shared.features.personaSurvey.presentation.SurveyViewModel
import io.invideo.shared.features.syncDetails.di.createSyncUserAttributesViewModel
import io.invideo.shared.features.syncDetails.presentation.SyncUserAttributesViewModel
import io.invideo.shared.libs.session.CredentialsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SurveyAndSyncTest {

    /**
     * Kept so the assertions can read what the view models' requests left on the server.
     */
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        server = LocalServer.ensureStarted()
    }

    @After
    fun tearDown() {
        // Clears Koin's global context, so the next test's factories do not run against this
        // test's container.
        stopKoin()
    }

    @Test
    fun personaSurveyAnswerIsSaved() {
        createSurveyViewModel().run {
            submitSurveyData(SurveyData(userId = "guest-42", formId = "persona-v1", deviceId = "device-1", responseId = "resp-7"))
            // await returns the first emitted state that matches the predicate, so the assertion
            // compares that Success state, with its "200" payload, and not whatever state comes
            // first.
            assertEquals(SurveyViewModel.ViewState.Success("200"), viewStateFlow.await { it is SurveyViewModel.ViewState.Success })
        }
        // getValue throws if the server stored no answer under this user id, so a missing save
        // fails here.
        val saved = server.surveyAnswers.getValue("guest-42")
        // The stored values print with their JSON quotes, so the expected strings include them.
        assertEquals("\"resp-7\"", saved["response_id"].toString())
        assertEquals("\"Submit JTBD Survey Filmr\"", saved["event_name"].toString())
    }

    @Test
    fun appsFlyerIdIsMappedToTheSignedInAccountAndRefusedWithoutOne() {
        // the sign-in of an earlier test in this JVM may still be kept: start signed out
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().removeAuthToken() }
        // System.nanoTime keeps the address unique, so a later run in the same JVM against the
        // same server never reuses an account.
        val account = server.addAccount("dee.${System.nanoTime()}@example.com", "Dee", "secret1")
        createSyncUserAttributesViewModel().run {
            recordAppsFlyerId("af-123")
            // Without a token the request must end in Failure before a token is set below.
            viewStateFlow.await { it == SyncUserAttributesViewModel.ViewState.Failure }
        }
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account)) }
        createSyncUserAttributesViewModel().run {
            recordAppsFlyerId("af-123")
            viewStateFlow.await { it == SyncUserAttributesViewModel.ViewState.Success }
        }
        // The server keys recorded ids by account id, so this also shows the id went to the
        // signed-in account.
        assertEquals("af-123", server.appsflyerIds[account.accountId])
    }
}
