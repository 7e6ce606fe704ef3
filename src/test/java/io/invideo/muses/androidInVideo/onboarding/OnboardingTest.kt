/*
 * Tests the onboarding activity's splash and forgot-password screens against the local test
 * server. The splash test builds the activity step by step, storing a server-issued token between
 * create and start, then drives the logo animation until the home is started. The forgot-password
 * test checks the empty-address error first, then the success screen and the server's reset link.
 */
package io.invideo.muses.androidInvideo.onboarding

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torrozo.videoeditor.StartApp
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInvideo.onboarding.ui.forgotpassins.ForgotPasswordSuccessFragment
import io.invideo.shared.libs.session.CredentialsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class OnboardingTest {

    @After
    fun tearDown() {
        // Koin's global context is stopped so that the next test's application can start its own.
        stopKoin()
    }

    @Test
    fun splashOfASignedInUserOpensTheHome() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val account = server.addAccount("lee.${System.nanoTime()}@example.com", "Lee Chan", "secret1")
        val app = RuntimeEnvironment.getApplication()
        // as the launcher starts the new editor for a user who logged in before
        val intent = Intent(app, OnboardingActivity::class.java)
            .putExtra("has_ever_login_before", true)
            .putExtra("user_app_state", 0)
        // The activity is only created here, so the token below is in place before it starts and
        // resumes.
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java, intent).create()
        // runBlocking makes sure the token is stored before the next line starts the activity;
        // CredentialsPreferences comes from Koin's global context.
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account)) }
        val onboarding = controller.start().resume().visible().get()

        // the logo animation plays, then the login check runs
        val logo = onboarding.findViewById<LottieAnimationView>(R.id.invideo_logo_imageview)
        var started: Intent? = null
        // The loop ends at the first started intent or after one minute; if nothing starts,
        // started stays null and the !! below throws.
        val end = System.currentTimeMillis() + 60_000
        while (started == null && System.currentTimeMillis() < end) {
            // the host's part: Robolectric's window never turns visible for drawables, so the
            // loaded animation is shown as a device's window would show it
            logo.drawable?.takeIf { !it.isVisible }?.setVisible(true, false)
            // Each round advances the main looper's clock by 100 ms, so timed work such as the
            // animation's frames can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            started = shadowOf(onboarding).nextStartedActivity
        }
        assertEquals(HomeActivity::class.java.name, app.packageManager.resolveActivity(started!!, 0)!!.activityInfo.name)
        // Once the splash has opened the home, it finishes itself.
        assertTrue(onboarding.isFinishing)
    }

    @Test
    fun forgotPasswordRejectsAnEmptyAddressThenShowsTheInstructions() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val email = "max.${System.nanoTime()}@example.com"
        server.addAccount(email, "Max Roe", "secret1")
        val activity = StartApp.launch("invideo://forgotPassword") as OnboardingActivity

        tap(activity.findViewById<TextView>(R.id.btn_continue))
        waitUntil { activity.findViewById<TextInputLayout>(R.id.txt_email_login).error != null }
        // The error sits under the email field and uses the valid-email message from resources.
        assertEquals(activity.getString(R.string.please_enter_valid_email), activity.findViewById<TextInputLayout>(R.id.txt_email_login).error.toString())

        activity.findViewById<TextInputEditText>(R.id.edt_mail).setText(email)
        tap(activity.findViewById<TextView>(R.id.btn_continue))
        val host = activity.supportFragmentManager.findFragmentById(R.id.onboarding_nav_host) as NavHostFragment
        waitUntil { host.childFragmentManager.primaryNavigationFragment is ForgotPasswordSuccessFragment }
        val instructions = activity.findViewById<TextView>(R.id.txt_descr).text.toString()
        // The check only requires the address to appear somewhere in the instructions, not the
        // exact sentence.
        assertTrue(instructions, instructions.contains(email))
        assertTrue(server.resetLinks.containsKey(email))
    }

    private fun waitUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs the UI updates posted from background threads, and the 10 ms sleep lets
            // those threads make progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
