package io.invideo.muses.androidInvideo.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.amplitude.api.Amplitude
import io.invideo.muses.androidInvideo.onboarding.util.KEY_CLEAR_LOGIN_DATA
import io.invideo.muses.androidInvideo.onboarding.util.LoginCallback
import org.json.JSONObject

/**
 * Hosts the onboarding graph. The intent's extras (has_ever_login_before, user_app_state) are the
 * start arguments of SplashFragment; with clear_login the login selector opens at once and signs
 * the user out.
 */
class OnboardingActivity : AppCompatActivity(), LoginCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        if (savedInstanceState == null) {
            // aapt keeps navigation graphs in the app package's R
            val host = NavHostFragment.create(com.torrozo.videoeditor.R.navigation.onboarding_graph, intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(R.id.onboarding_nav_host, host)
                .setPrimaryNavigationFragment(host)
                .commitNow()
            if (intent.getBooleanExtra(KEY_CLEAR_LOGIN_DATA, false)) {
                host.navController.navigate(
                    R.id.loginSelectorFragment,
                    bundleOf(KEY_CLEAR_LOGIN_DATA to true),
                    navOptions { popUpTo(R.id.splashFragment) { inclusive = true } }
                )
            }
        }
    }

    override fun onClick(from: String, with: String) = logEvent("onboarding_click", from, with)

    override fun onSuccess(from: String, with: String) = logEvent("onboarding_success", from, with)

    override fun onFailed(from: String, error: String, with: String) =
        logEvent("onboarding_failed", from, with, error)

    private fun logEvent(name: String, from: String, with: String, error: String? = null) {
        val properties = JSONObject().put("from", from).put("with", with)
        error?.let { properties.put("error", it) }
        Amplitude.getInstance().logEvent(name, properties)
    }
}
