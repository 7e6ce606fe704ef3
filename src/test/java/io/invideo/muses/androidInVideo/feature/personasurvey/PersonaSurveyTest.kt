/*
 * Follows the persona survey after a login. The local server holds a new account, and remote
 * config turns the survey on as not skippable. Home then opens the intro fragment, its start
 * button opens the web form, and the page's submit event sends the answer to the server under the
 * user's id. The test then expects home to be started again with the survey-filled flag set.
 */
package io.invideo.muses.androidInVideo.feature.personasurvey

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.amplitude.api.Amplitude
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInVideo.feature.personasurvey.ui.PersonaSurveyInitFragment
import io.invideo.muses.androidInVideo.feature.personasurvey.ui.TypeformWebView
import io.invideo.muses.androidInVideo.feature.personasurvey.util.TypeformJsInterface
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.find
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitFor
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.waitUntil
import io.invideo.muses.androidInvideo.onboarding.util.launchHomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class PersonaSurveyTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun homeAfterALoginOpensTheIntroWhoseFormsAnswerIsSavedUnderTheUsersId() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        // The nanoTime suffix keeps the account unique on a server that the JVM's tests share.
        val account = server.addAccount("sue.${System.nanoTime()}@example.com", "Sue Kim", "secret1")
        // remote config turns the survey on, with a form that can't be skipped
        FirebaseRemoteConfig.getInstance().published += mapOf("should_show_survey_android" to "true", "typeform_survey_id_android" to "form42", "can_skip_survey_form_android" to "false")

        // what the login screens do once signed in
        val login = Robolectric.buildActivity(Activity::class.java).setup().get()
        // launchHomeActivity records the intent that starts home, and the next line builds
        // HomeActivity from that intent.
        login.launchHomeActivity(isLoggedIn = true, userId = account.userId)
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()

        val intro = waitFor { find<PersonaSurveyInitFragment>(home.supportFragmentManager)?.view }
        // Skipping is turned off by config, so neither the intro nor the form shows a close
        // button.
        assertEquals(View.GONE, intro.findViewById<View>(R.id.close_button).visibility)
        tap(intro.findViewById<View>(R.id.get_started_btn))
        val form = waitFor { find<TypeformWebView>(home.supportFragmentManager)?.view }
        val webView = form.findViewById<WebView>(R.id.webview)
        // The form page is loaded as data and must name the configured form id.
        assertTrue(shadowOf(webView).lastLoadDataWithBaseURL.data.contains("form42"))
        assertEquals(View.GONE, form.findViewById<View>(R.id.close_button).visibility)

        // the user has filled the form in: the analytics know who they are; the page reports its submission
        waitUntil { Amplitude.getInstance().userId == account.userId && Amplitude.getInstance().deviceId != null }
        (shadowOf(webView).getJavascriptInterface("TypeFormJsInterface") as TypeformJsInterface).onSubmitEvent("response-7")
        // The submit is sent only after analytics hold the user id and a device id. started is
        // captured inside the wait because each call to nextStartedActivity removes the intent it
        // returns.
        var started: Intent? = null
        waitUntil(60_000) { shadowOf(home).nextStartedActivity?.also { started = it } != null }
        assertEquals("filmrapp.home.open", started!!.action)
        assertTrue(started!!.getBooleanExtra("is_persona_survey_filled", false))
        // The server keeps answers by user id, and the submitted response id must be among this
        // user's answers.
        assertTrue(server.surveyAnswers.getValue(account.userId).toString().contains("response-7"))
    }
}
