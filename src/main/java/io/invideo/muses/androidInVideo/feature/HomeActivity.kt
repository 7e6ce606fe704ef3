/*
 * Sets up the home screen once the layout is in place. It reports the logged-in user to Amplitude,
 * may navigate to the survey screen from inside the remote config callback, and registers fragment
 * result listeners for logout and paywall dismissal. Intent extras written by the login screens
 * drive all of it, and a missing boolean extra counts as false.
 */
package io.invideo.muses.androidInVideo.feature

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.amplitude.api.Amplitude
import com.torrozo.videoeditor.manager.EditorSelectionManager
import io.invideo.muses.androidInVideo.feature.personasurvey.util.IS_PERSONA_SURVEY_FILLED
import io.invideo.muses.androidInVideo.feature.personasurvey.util.KEY_CAN_SKIP_SURVEY
import io.invideo.muses.androidInVideo.feature.personasurvey.util.KEY_TYPEFORM_ID
import io.invideo.muses.androidInVideo.feature.projects.R
import io.invideo.muses.androidInvideo.core.ui.base.setFragmentResultToChild
import io.invideo.muses.androidInvideo.onboarding.OnboardingActivity
import io.invideo.muses.androidInvideo.onboarding.util.CANNOT_SHOW_SURVEY_FORM
import io.invideo.muses.androidInvideo.onboarding.util.EVENT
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
 * links. Right after a login the persona survey opens when remote config asks for it. Log out from
 * the settings goes back to onboarding, which signs the user out; a paywall's dismissal is handed
 * to the screen on top.
 */
class HomeActivity : AppCompatActivity() {

    /**
     * Looked up on each access rather than held. The cast fails when home_nav_host holds no
     * NavHostFragment, so this is only read after setContentView.
     */
    private val navHost: NavHostFragment
        get() = supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        identifyUser()
        // Runs only on a fresh start. After recreation savedInstanceState is set and the back
        // stack is restored, so the survey is not pushed twice.
        if (savedInstanceState == null) showPersonaSurveyIfDue()
        // These listeners are bound to this activity's lifecycle and fire for results set on
        // supportFragmentManager under these keys.
        supportFragmentManager.setFragmentResultListener(SettingFragment.LOGOUT_ACTION, this) { _, _ ->
            startActivity(
                Intent(this, OnboardingActivity::class.java)
                    .putExtra(KEY_CLEAR_LOGIN_DATA, true)
                    .putExtra(EVER_LOGIN_BEFORE, true)
            )
            // Finishing keeps back from returning to a home screen whose login data onboarding is
            // told to clear.
            finish()
        }
        // The key and bundle are forwarded unchanged.
        supportFragmentManager.setFragmentResultListener(ProConstant.PAYWALL_DISMISS_REQUEST_KEY, this) { key, bundle ->
            navHost.setFragmentResultToChild(key, bundle)
        }
    }

    /**
     * The user id and subscription the login screens pass on, for the analytics of this session.
     */
    private fun identifyUser() {
        if (!intent.getBooleanExtra(IS_LOGGED_IN, false)) return
        // A missing or empty user id leaves the Amplitude user id as it was.
        intent.getStringExtra(USER_ID)?.takeIf { it.isNotEmpty() }?.let { Amplitude.getInstance().setUserId(it) }
        // JSONObject.NULL keeps the plan key with a null value, where put with a plain null would
        // drop the key.
        Amplitude.getInstance().setUserProperties(
            JSONObject()
                .put(IS_PAID_USER, intent.getBooleanExtra(IS_PAID_USER, false))
                .put(SUBSCRIPTION_PLAN_NAME, intent.getStringExtra(SUBSCRIPTION_PLAN_NAME) ?: JSONObject.NULL)
        )
    }

    /**
     * Only after a login that may show it (not a sign-in of a known account) and before it was
     * filled in.
     */
    private fun showPersonaSurveyIfDue() {
        if (!intent.getBooleanExtra(EVENT, false) ||
            intent.getBooleanExtra(CANNOT_SHOW_SURVEY_FORM, false) ||
            intent.getBooleanExtra(IS_PERSONA_SURVEY_FILLED, false)
        ) return
        // The survey check and its arguments are read inside the callback given to
        // isRemoteConfigSynced, after fetchAndActivate is called.
        val editorSelectionManager = EditorSelectionManager(this)
        editorSelectionManager.fetchAndActivate()
        editorSelectionManager.isRemoteConfigSynced {
            if (editorSelectionManager.evaluateShowTypeForm()) {
                navHost.navController.navigate(
                    R.id.personaSurveyInitFragment,
                    bundleOf(
                        KEY_TYPEFORM_ID to editorSelectionManager.typeFromId(),
                        KEY_CAN_SKIP_SURVEY to editorSelectionManager.canSkipTypeForm()
                    )
                )
            }
        }
    }
}
