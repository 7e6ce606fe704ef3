/*
 * Drives the settings screen end to end under Robolectric against a local test server. One test
 * opens the screen by deep link, checks that the back button, the heading and the first menu row
 * are stacked in that order, then taps each share and policy row and inspects the intent it
 * starts. The other test logs out, cancels the Google and Facebook sign-ins on onboarding, signs
 * up a fresh account by e-mail and checks that the server now answers for that account. Both tests
 * use click, which finds a row by its menu property's index in the adapter, and waitUntil, which
 * keeps idling the main looper so posted UI work runs.
 */
package io.invideo.muses.androidInvideo.settings

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.facebook.internal.FacebookInitProvider
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import com.torrozo.videoeditor.StartApp
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInvideo.onboarding.OnboardingActivity
import io.invideo.muses.androidInvideo.settings.ui.setting.SettingFragment
import io.invideo.muses.androidInvideo.settings.ui.setting.SettingMenuAdapter
import io.invideo.muses.androidInvideo.settings.ui.setting.model.OnboardMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.PolicyMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.SettingMenuProperty
import io.invideo.muses.androidInvideo.settings.ui.setting.model.ShareMenuProperty
import io.invideo.shared.libs.session.CredentialsPreferences
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest.Companion.tap
import io.invideo.muses.androidInvideo.feature.mediaGfx.EditorUnderTest
import org.robolectric.annotation.Config

/**
 * Uses the EditorUnderTest.PHONE qualifier, so every drawnAt check measures positions against that
 * screen size.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = EditorUnderTest.PHONE)
class SettingsTest {

    /**
     * Koin's global context outlives a single test; stopping it here keeps one test's container
     * from carrying over into the next.
     */
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun settingsRowsOpenTheirLinks() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        // The nanoTime suffix makes the address unique on every run, so addAccount never meets an
        // e-mail that an earlier test already registered on the shared, already-started server.
        val account = server.addAccount("sam.${System.nanoTime()}@example.com", "Sam Lee", "secret12")
        val app = RuntimeEnvironment.getApplication()
        // the device has a mail app for the feedback row
        val mail = ComponentName("mail", "mail.Compose")
        // The activity and its intent filter are registered on the shadow package manager, so an
        // ACTION_SENDTO intent with a mailto URI has something to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
            // An implicit startActivity intent only matches filters that declare CATEGORY_DEFAULT,
            // so the filter needs it.
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })
        // The cast fails the test at once if anything other than HomeActivity handles the deep
        // link.
        val activity = StartApp.launch("invideo://settingScreen") as HomeActivity
        // CredentialsPreferences is taken from the Koin container that the launched app is running
        // on.
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account)) }
        val host = activity.supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment
        // The navigation host reaches SettingFragment asynchronously, so the test polls until it
        // is the primary navigation fragment before it reads any of its views.
        waitUntil { host.childFragmentManager.primaryNavigationFragment is SettingFragment }
        // the heading "Settings" is drawn below Back and above the first row
        val screen = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        // findViewHolderForAdapterPosition(0) is non-null only after the list has laid out its
        // first row; otherwise the !! throws.
        val firstRow = screen.findViewById<RecyclerView>(R.id.menu_rv).findViewHolderForAdapterPosition(0)!!.itemView
        val middles = listOf(screen.findViewById(R.id.img_back), screen.findViewById<TextView>(R.id.text_view_banner_text), firstRow)
            .map { EditorUnderTest.drawnAt(it).y }
        // Sorting and removing duplicates leaves the list unchanged only if the middles strictly
        // increase. For example, [60, 140, 260] passes, while [60, 60, 260] fails because two
        // views share a height.
        assertEquals(middles.sorted().distinct(), middles)

        val rate = click(activity, host, ShareMenuProperty.RateUs)
        // The expected value is a market details URI built from the app's own package name.
        assertEquals("market://details?id=${app.packageName}", rate.dataString)
        // Only the share intent's action is checked; its extras are not.
        assertEquals(Intent.ACTION_SEND, click(activity, host, ShareMenuProperty.Share).action)
        val feedback = click(activity, host, ShareMenuProperty.Feedback)
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        // single() throws if EXTRA_EMAIL holds no address or more than one, so the feedback mail
        // must have exactly one recipient.
        assertEquals(activity.getString(R.string.support_email), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // Both policy rows are compared with the app's string resources, not with literal URLs.
        assertEquals(activity.getString(R.string.privacy_policy_link), click(activity, host, PolicyMenuProperty.PrivacyPolicy).dataString)
        assertEquals(activity.getString(R.string.terms_condition_link), click(activity, host, PolicyMenuProperty.TermsAndCondition).dataString)
    }

    @Test
    fun logOutEndsGoogleAndFacebookAsCancelledAndTheNextAccountGetsItsOwnData() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        Robolectric.setupContentProvider(FacebookInitProvider::class.java) // the device starts the manifest's providers
        val first = server.addAccount("ann.${System.nanoTime()}@example.com", "Ann Fox", "secret12")
        // Here the token is stored before launch, so the first subscription request the app makes
        // is already made as the first account.
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(first)) }
        val home = StartApp.launch("invideo://settingScreen") as HomeActivity
        val host = home.supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment
        // The test waits until the server has answered a subscription request authorised as the
        // first account. The final check therefore has to see that answer change to the new
        // account.
        waitUntil { host.childFragmentManager.primaryNavigationFragment is SettingFragment && servedTo(server) == first }

        val logOut = click(home, host, OnboardMenuProperty.LogOut)
        // Logging out must start OnboardingActivity by explicit component and finish the home
        // activity.
        assertEquals(ComponentName(home, OnboardingActivity::class.java), logOut.component)
        assertTrue(home.isFinishing)
        // Robolectric records started activities instead of launching them, so onboarding is built
        // from the captured intent, and setup() takes it to resumed.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, logOut).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the user backs out of Google's and Facebook's sign-in screens (Google answers a cancel with status 12501)
        val googleCancel = Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        // Each pair is a sign-in button and the data returned with its cancel. Facebook's cancel
        // carries no data, hence null.
        for ((button, answer) in listOf(R.id.button_google to googleCancel, R.id.button_facebook to null)) {
            tap(onboarding.findViewById<View>(button))
            shadowOf(Looper.getMainLooper()).idle()
            // nextStartedActivityForResult is null if the tap started nothing, which ends the test
            // at once.
            val signIn = shadowOf(onboarding).nextStartedActivityForResult.intent
            // The sign-in intent must resolve to an activity the package manager knows.
            assertNotNull(onboarding.packageManager.resolveActivity(signIn, 0))
            // receiveResult delivers RESULT_CANCELED to the activity's result handling for that
            // same intent.
            shadowOf(onboarding).receiveResult(signIn, Activity.RESULT_CANCELED, answer)
            shadowOf(Looper.getMainLooper()).idle()
            // After each cancel the spinner must be hidden again, so a dismissed sign-in leaves no
            // progress bar showing.
            assertFalse(onboarding.findViewById<View>(R.id.progress_bar).isVisible)
        }

        tap(onboarding.findViewById<View>(R.id.button_email))
        val email = "bo.${System.nanoTime()}@example.com"
        // The e-mail form's name field only exists after the tap's screen change, so the test
        // waits for it before filling it in.
        waitUntil { onboarding.findViewById<View>(R.id.edt_name) != null }
        shadowOf(Looper.getMainLooper()).idle()
        onboarding.findViewById<TextView>(R.id.edt_name).text = "Bo Lin"
        onboarding.findViewById<TextView>(R.id.edt_mail).text = email
        onboarding.findViewById<TextView>(R.id.edt_password).text = "secret12"
        tap(onboarding.findViewById<View>(R.id.btn_gets_started))
        // nextStartedActivity pops one recorded start per call, so the poll checks each new start
        // until one is home with is_logged_in set to true.
        waitUntil { shadowOf(onboarding).nextStartedActivity?.getBooleanExtra("is_logged_in", false) == true } // home opens
        // The last subscription request must now be authorised as the newly signed-up account, not
        // as the first one.
        assertEquals(server.account(email), servedTo(server))
    }

    /** The account whose plan the server last answered for. */
    private fun servedTo(server: LocalServer) =
        server.requests.lastOrNull { it.path == "/subscription/subscription" }?.let { runCatching { server.authorise(it) }.getOrNull() }

    /** Taps the row of [item] in the settings menu and returns the activity it starts. */
    private fun click(activity: HomeActivity, host: NavHostFragment, item: SettingMenuProperty): Intent {
        val menu = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.menu_rv)
        // indexOf gives -1 for an item the menu lacks, so the view holder lookup below returns
        // null and the !! throws.
        val position = (menu.adapter as SettingMenuAdapter).list.indexOf(item)
        // Rows that are off screen have no view holder, so the list is scrolled first and the
        // looper idled until the row is bound.
        menu.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        tap(menu.findViewHolderForAdapterPosition(position)!!.itemView)
        shadowOf(Looper.getMainLooper()).idle()
        // A row tap that starts no activity makes the !! throw, so every row checked must open
        // something.
        return shadowOf(activity).nextStartedActivity!!
    }

    /**
     * Polls for up to a minute, idling the main looper between tries so posted work runs and
     * sleeping 10 ms so background threads progress. Unlike EditorUnderTest.waitUntil, it runs
     * only tasks that are already due and never moves the looper's clock. check throws "timed out"
     * once the deadline passes while the condition is still false.
     */
    private fun waitUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
