package io.invideo.muses.androidInVideo.feature

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.amplitude.api.Amplitude
import io.invideo.muses.androidInVideo.feature.projects.R
import io.invideo.muses.androidInvideo.core.ui.base.setFragmentResultToChild
import io.invideo.muses.androidInvideo.onboarding.OnboardingActivity
import io.invideo.muses.androidInvideo.onboarding.util.EVER_LOGIN_BEFORE
import io.invideo.muses.androidInvideo.onboarding.util.IS_LOGGED_IN
import io.invideo.muses.androidInvideo.onboarding.util.IS_PAID_USER
import io.invideo.muses.androidInvideo.onboarding.util.KEY_CLEAR_LOGIN_DATA
import io.invideo.muses.androidInvideo.onboarding.util.SUBSCRIPTION_PLAN_NAME
import io.invideo.muses.androidInvideo.onboarding.util.USER_ID
import io.invideo.muses.androidInvideo.settings.ui.setting.SettingFragment
import io.invideo.shared.libs.pro.di.ProConstant
import org.json.JSONObject

/**
 * Hosts the home graph, opened by launchHomeActivity (action filmrapp.home.open) and by invideo://
 * links. Log out from the settings goes back to onboarding, which signs the user out; a paywall's
 * dismissal is handed to the screen on top.
 */
class HomeActivity : AppCompatActivity() {

    private val navHost: NavHostFragment
        get() = supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        identifyUser()
        supportFragmentManager.setFragmentResultListener(SettingFragment.LOGOUT_ACTION, this) { _, _ ->
            startActivity(
                Intent(this, OnboardingActivity::class.java)
                    .putExtra(KEY_CLEAR_LOGIN_DATA, true)
                    .putExtra(EVER_LOGIN_BEFORE, true)
            )
            finish()
        }
        supportFragmentManager.setFragmentResultListener(ProConstant.PAYWALL_DISMISS_REQUEST_KEY, this) { key, bundle ->
            navHost.setFragmentResultToChild(key, bundle)
        }
    }

    /**
     * The user id and subscription the login screens pass on, for the analytics of this session.
     */
    private fun identifyUser() {
        if (!intent.getBooleanExtra(IS_LOGGED_IN, false)) return
        intent.getStringExtra(USER_ID)?.takeIf { it.isNotEmpty() }?.let { Amplitude.getInstance().setUserId(it) }
        Amplitude.getInstance().setUserProperties(
            JSONObject()
                .put(IS_PAID_USER, intent.getBooleanExtra(IS_PAID_USER, false))
                .put(SUBSCRIPTION_PLAN_NAME, intent.getStringExtra(SUBSCRIPTION_PLAN_NAME) ?: JSONObject.NULL)
        )
    }
}
