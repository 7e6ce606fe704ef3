package io.invideo.muses.androidInvideo.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.torrozo.videoeditor.StartApp
import io.invideo.localserver.LocalServer
import io.invideo.muses.androidInVideo.feature.HomeActivity
import io.invideo.muses.androidInvideo.onboarding.OnboardingActivity
import io.invideo.muses.androidInvideo.onboarding.util.KEY_CLEAR_LOGIN_DATA
import io.invideo.muses.androidInvideo.settings.ui.accountdetails.AccountDetailsFragment
import io.invideo.muses.androidInvideo.settings.ui.resetpassword.ResetPasswordFragment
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun settingsOpenAccountScreensAndLinksThenLogOutToOnboarding() {
        val server = LocalServer.ensureStarted().also { System.setProperty(LocalServer.PROPERTY, it.address) } // this test sandbox's server
        val account = server.addAccount("sam.${System.nanoTime()}@example.com", "Sam Lee", "secret12")
        val app = RuntimeEnvironment.getApplication()
        // the device has a mail app for the feedback row
        val mail = ComponentName("mail", "mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })
        val activity = StartApp.launch("invideo://settingScreen") as HomeActivity
        runBlocking { GlobalContext.get().get<CredentialsPreferences>().setAuthToken(server.tokenFor(account)) }
        val host = activity.supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment
        waitUntil { host.childFragmentManager.primaryNavigationFragment is SettingFragment }

        // account details and reset password, back to the settings each time
        for (screen in listOf(R.id.accountDetailsFragment, R.id.resetPasswordFragment)) {
            host.navController.navigate(screen)
            shadowOf(Looper.getMainLooper()).idle()
            val shown = host.childFragmentManager.primaryNavigationFragment!!
            assertTrue(shown is AccountDetailsFragment || shown is ResetPasswordFragment)
            shown.requireView().findViewById<android.view.View>(R.id.img_back).performClick()
            waitUntil { host.childFragmentManager.primaryNavigationFragment is SettingFragment }
        }

        val rate = click(activity, host, ShareMenuProperty.RateUs)
        assertEquals("market://details?id=${app.packageName}", rate.dataString)
        assertEquals(Intent.ACTION_SEND, click(activity, host, ShareMenuProperty.Share).action)
        val feedback = click(activity, host, ShareMenuProperty.Feedback)
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals(activity.getString(R.string.support_email), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(activity.getString(R.string.privacy_policy_link), click(activity, host, PolicyMenuProperty.PrivacyPolicy).dataString)
        assertEquals(activity.getString(R.string.terms_condition_link), click(activity, host, PolicyMenuProperty.TermsAndCondition).dataString)

        val onboarding = click(activity, host, OnboardMenuProperty.LogOut)
        assertEquals(ComponentName(app, OnboardingActivity::class.java), onboarding.component)
        assertTrue(onboarding.getBooleanExtra(KEY_CLEAR_LOGIN_DATA, false))
        assertTrue(activity.isFinishing)
    }

    /** Taps the row of [item] in the settings menu and returns the activity it starts. */
    private fun click(activity: HomeActivity, host: NavHostFragment, item: SettingMenuProperty): Intent {
        val menu = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<RecyclerView>(R.id.menu_rv)
        val position = (menu.adapter as SettingMenuAdapter).list.indexOf(item)
        menu.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        menu.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(activity).nextStartedActivity!!
    }

    private fun waitUntil(timeoutMillis: Long = 60_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
