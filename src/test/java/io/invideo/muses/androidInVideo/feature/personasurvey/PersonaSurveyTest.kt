package io.invideo.muses.androidInVideo.feature.personasurvey

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.amplitude.api.Amplitude
import com.torrozo.videoeditor.StartApp
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.personasurvey.ui.TypeformWebView
import io.invideo.muses.androidInVideo.feature.personasurvey.util.TypeformJsInterface
import io.invideo.shared.libs.session.CredentialsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PersonaSurveyTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun introOpensTheFormWhoseAnswerIsSavedBeforeHomeOpens() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val account = server.addAccount("sue.${System.nanoTime()}@example.com", "Sue Kim", "secret1")
        val home = StartApp.launch("invideo://typeform_webview_fragment/?typeform_id=form42&can_skip_typeform=false") as HomeActivity
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account)) }
        // the analytics SDK as the app sets it up, kept offline
        Amplitude.getInstance().initialize(home, "test-key").setOffline(true)
        Amplitude.getInstance().setUserId("user-${account.accountId}")
        Amplitude.getInstance().setDeviceId("device-1")
        val ready = System.currentTimeMillis() + 5_000
        while ((Amplitude.getInstance().userId != "user-${account.accountId}" || Amplitude.getInstance().deviceId != "device-1") && System.currentTimeMillis() < ready) Thread.sleep(20)
        val host = home.supportFragmentManager.findFragmentById(io.invideo.muses.androidInVideo.feature.projects.R.id.home_nav_host) as NavHostFragment
        // the link's form cannot be skipped: no close button
        val linked = host.childFragmentManager.primaryNavigationFragment as TypeformWebView
        assertEquals(View.GONE, linked.requireView().findViewById<View>(R.id.close_button).visibility)

        // the intro, as the home opens it after a sign-up: get started opens the form
        host.navController.navigate(R.id.personaSurveyInitFragment, bundleOf("typeform_id" to "form42", "can_skip_survey" to true))
        shadowOf(Looper.getMainLooper()).idle()
        val intro = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        assertEquals(View.VISIBLE, intro.findViewById<View>(R.id.close_button).visibility)
        intro.findViewById<View>(R.id.get_started_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val form = host.childFragmentManager.primaryNavigationFragment as TypeformWebView
        val webView = form.requireView().findViewById<WebView>(R.id.webview)
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("form42"))
        assertEquals(View.VISIBLE, form.requireView().findViewById<View>(R.id.close_button).visibility)

        // the page reports its submission through the JavaScript interface
        (shadowOf(webView).getJavascriptInterface("TypeFormJsInterface") as TypeformJsInterface).onSubmitEvent("response-7")
        val end = System.currentTimeMillis() + 60_000
        var started: android.content.Intent? = null
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            started = shadowOf(home).nextStartedActivity
        }
        assertEquals("filmrapp.home.open", started!!.action)
        assertTrue(started.getBooleanExtra("is_persona_survey_filled", false))
        assertTrue(server.surveyAnswers.getValue("user-${account.accountId}").toString().contains("response-7"))
    }
}
