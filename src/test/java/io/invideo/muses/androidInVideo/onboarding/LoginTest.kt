/*
 * Tests the email sign-up, login and forgot-password flows of the onboarding screens against the
 * local test server. Each test points the app at the server through a system property, starts the
 * Facebook SDK's init provider by hand and opens its screen with StartApp.launch. The file's own
 * waitUntil keeps the taps and typed text in step with the app. Results are checked on screen, in
 * the intent that opens the home, and in the server's accounts and reset links.
 */
package io.invideo.muses.androidInvideo.onboarding

import android.content.Intent
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.facebook.internal.FacebookInitProvider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.torrozo.videoeditor.StartApp
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInvideo.onboarding.ui.forgotpassins.ForgotPasswordSuccessFragment
import io.invideo.muses.androidInvideo.onboarding.ui.forgotpassword.ForgotPasswordFragment
import io.invideo.muses.androidInvideo.onboarding.ui.signup.SignupFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class LoginTest {

    @After
    fun tearDown() {
        // Stopping Koin's global context lets the next test's application start it again.
        stopKoin()
    }

    @Test
    fun emailChosenOnTheLoginSelectorSignsUpAndOpensTheHome() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        startFacebookSdk()
        // nanoTime makes the address new on every run, so sign-up never meets an account left on
        // the server by an earlier test.
        val email = "ada.${System.nanoTime()}@example.com"
        val activity = StartApp.launch("invideo://loginSelectorFragment") as OnboardingActivity

        // On the selector screen, the email button is drawn above the "or" text, which is drawn
        // above the Facebook button.
        assertTopToBottom(activity, R.id.button_email, R.id.text_view_or, R.id.button_facebook)
        tap(activity.findViewById<TextView>(R.id.button_email))
        val host = activity.supportFragmentManager.findFragmentById(R.id.onboarding_nav_host) as NavHostFragment
        waitUntil { host.childFragmentManager.primaryNavigationFragment is SignupFragment }
        // Idling once more lets the sign-up screen's views be laid out before their positions are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTopToBottom(activity, R.id.header_tv, R.id.full_name_title, R.id.edt_name, R.id.email_title, R.id.edt_mail,
            R.id.password_title, R.id.edt_password, R.id.btn_gets_started)
        activity.findViewById<TextInputEditText>(R.id.edt_name).setText("Ada Byron")
        activity.findViewById<TextInputEditText>(R.id.edt_mail).setText(email)
        activity.findViewById<TextInputEditText>(R.id.edt_password).setText("secret12")
        assertHidesPassword(activity.findViewById(R.id.edt_password))
        tap(activity.findViewById<TextView>(R.id.btn_gets_started))

        assertHomeOpens(activity)
        // The server now holds an account under the typed address, which shows that sign-up
        // reached it.
        assertNotNull(server.account(email))
    }

    @Test
    fun emailLoginRejectsAnEmptyPasswordThenOpensTheHome() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        startFacebookSdk()
        val email = "kim.${System.nanoTime()}@example.com"
        // The account exists before login, so only the missing password can block the first
        // attempt.
        server.addAccount(email, "Kim Park", "secret12")
        val activity = StartApp.launch("invideo://loginFragment") as OnboardingActivity

        activity.findViewById<TextInputEditText>(R.id.edt_mail).setText(email)
        tap(activity.findViewById<TextView>(R.id.btn_continue))
        waitUntil { activity.findViewById<TextInputLayout>(R.id.txt_password_login).error != null }
        assertEquals(activity.getString(R.string.empty_pass_not_allowed), activity.findViewById<TextInputLayout>(R.id.txt_password_login).error.toString())

        activity.findViewById<TextInputEditText>(R.id.edt_password).setText("secret12")
        assertHidesPassword(activity.findViewById(R.id.edt_password))
        tap(activity.findViewById<TextView>(R.id.btn_continue))
        assertHomeOpens(activity)
    }

    @Test
    fun emailLoginWithAnUnknownEmailSaysSoUnderTheEmailField() {
        LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        startFacebookSdk()
        val activity = StartApp.launch("invideo://loginFragment") as OnboardingActivity

        activity.findViewById<TextInputEditText>(R.id.edt_mail).setText("nobody.${System.nanoTime()}@example.com")
        activity.findViewById<TextInputEditText>(R.id.edt_password).setText("secret12")
        tap(activity.findViewById<TextView>(R.id.btn_continue))
        // the server names the login's email field "userid"
        waitUntil { activity.findViewById<TextInputLayout>(R.id.txt_email_login).error != null }
        assertEquals("No account with this email", activity.findViewById<TextInputLayout>(R.id.txt_email_login).error.toString())
    }

    @Test
    fun forgotPasswordSendsTheLinkAndTheLinkSentScreenReadsBackThenMessageThenContinue() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        startFacebookSdk()
        val email = "lee.${System.nanoTime()}@example.com"
        server.addAccount(email, "Lee Chan", "secret12")
        val activity = StartApp.launch("invideo://loginFragment") as OnboardingActivity
        val host = activity.supportFragmentManager.findFragmentById(R.id.onboarding_nav_host) as NavHostFragment

        tap(activity.findViewById<TextView>(R.id.txt_forgot_password))
        waitUntil { host.childFragmentManager.primaryNavigationFragment is ForgotPasswordFragment }
        // Idling lets the forgot-password screen finish its layout before its email field is
        // filled.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<TextInputEditText>(R.id.edt_mail).setText(email)
        tap(activity.findViewById<TextView>(R.id.btn_continue))
        waitUntil { host.childFragmentManager.primaryNavigationFragment is ForgotPasswordSuccessFragment }
        shadowOf(Looper.getMainLooper()).idle()

        // A reset link recorded for the address shows that the request reached the server.
        assertNotNull(server.resetLinks[email])
        assertEquals("A link to reset your password has been sent to $email", activity.findViewById<TextView>(R.id.txt_descr).text.toString())
        assertTopToBottom(activity, R.id.img_back, R.id.txt_descr, R.id.btn_continue)
    }

    /** [field] draws dots, not the password typed, and tells a screen reader it holds a password (not read aloud). */
    private fun assertHidesPassword(field: TextView) {
        assertTrue(field.transformationMethod is PasswordTransformationMethod && field.createAccessibilityNodeInfo().isPassword)
        // The layout holds the text as it is drawn; if the typed password appears there, the
        // characters were not masked.
        assertFalse(field.layout.text.toString().contains(field.text))
    }

    /** The views of [ids] are drawn one below the other, in that order, on the screen. */
    private fun assertTopToBottom(activity: OnboardingActivity, vararg ids: Int) {
        val middles = ids.map { EditorUnderTest.drawnAt(activity.findViewById(it)).y }
        // The sorted, de-duplicated list equals the original only when the y values strictly
        // increase: [10, 40, 70] passes, while [40, 10] and [10, 10] fail.
        assertEquals(middles.sorted().distinct(), middles)
    }

    /** The device's part: it creates the manifest's providers at app start, Robolectric doesn't. */
    private fun startFacebookSdk() {
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    private fun assertHomeOpens(activity: OnboardingActivity) {
        var started: Intent? = null
        // nextStartedActivity hands out each started intent only once, so the intent is captured
        // inside the check instead of being read again afterwards.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        val app = RuntimeEnvironment.getApplication()
        // The intent is resolved through the package manager, so it is matched to its activity
        // class whether it is explicit or action-based.
        assertEquals(HomeActivity::class.java.name, app.packageManager.resolveActivity(started!!, 0)!!.activityInfo.name)
        // The extra must be present and true; a missing extra reads as false and fails the test.
        assertEquals(true, started!!.getBooleanExtra("is_logged_in", false))
    }

    /**
     * The deadline is checked before each round, so a condition still false after timeoutMillis
     * (one minute by default) fails with "timed out".
     */
    private fun waitUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Idling runs the UI work queued on the main thread, and the short sleep gives
            // background threads, such as calls to the server, time to progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
