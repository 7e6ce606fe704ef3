/*
 * Shows the splash screen: it sends a FILMR load telemetry event tagged with an editor variant
 * read from shared preferences, then plays the Lottie logo animation. When the animation ends,
 * launch arguments decide between asking SplashViewModel to check login state and launching home
 * directly. The view model's events, observed for the view's lifetime, either open the login
 * selector through the navigator or launch the home activity. onViewCreated sets all of this up in
 * one fixed order: telemetry, navigator registration, animation start, then the event observer.
 */
package io.invideo.muses.androidInvideo.onboarding.ui.splash

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import com.airbnb.lottie.LottieAnimationView
import io.invideo.muses.androidInvideo.core.ui.base.IFragment
import io.invideo.muses.androidInvideo.libs.core.ui.viewBinding
import io.invideo.muses.androidInvideo.navigation.Navigator
import io.invideo.muses.androidInvideo.onboarding.R
import io.invideo.muses.androidInvideo.onboarding.databinding.FragmentSplashBinding
import io.invideo.muses.androidInvideo.onboarding.util.OnBoardingDeeplink
import io.invideo.muses.androidInvideo.onboarding.util.UserUpgradeStatus
import io.invideo.muses.androidInvideo.onboarding.util.launchHomeActivity
import io.invideo.shared.features.auth.AuthTelemetry
import io.invideo.shared.features.auth.di.createSplashViewModel
import io.invideo.shared.features.auth.di.getAuthTelemetry
import io.invideo.shared.features.auth.presentation.SplashViewModel

class SplashFragment() : Fragment(R.layout.fragment_splash), IFragment {

    private val binding by viewBinding(FragmentSplashBinding::bind)
    private val navigator = Navigator()
    /**
     * The view model is built by SplashViewModelFactory below rather than the default reflective
     * factory.
     */
    private val splashViewModel: SplashViewModel by viewModels { SplashViewModelFactory() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emitLoadFilmrEvent()
        registerNavigator()
        setupView()
        setUpObserver()
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when onViewCreated emits
     * the load event.
     */
    private val authTelemetry: AuthTelemetry = getAuthTelemetry()

    private fun emitLoadFilmrEvent() {
        // Example: choice completed and new editor shown gives "A"; completed but not shown gives
        // "B"; not completed gives null, whatever SHOW_NEW_EDITOR holds.
        val filmrAbFlag = if (isEditorChoiceCompleted()) {
            if (shouldShowNewEditor()) {
                "A"
            } else {
                "B"
            }
        } else {
            null
        }
        authTelemetry.eventLoadFilmr(editorVariant = filmrAbFlag)
    }

    override fun registerNavigator() {
        navigator.navigateBy(this)
    }

    override fun setupView() {
        loadLottieAnimation()
    }

    private fun loadLottieAnimation() {
        val animationView: LottieAnimationView = binding.invideoLogoImageview
        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Only a finished play triggers the login check; cancel and repeat callbacks do
            // nothing.
            override fun onAnimationEnd(animation: Animator) {
                checkLoginState()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        animationView.playAnimation()
    }

    private fun setUpObserver() {
        // asLiveData tied to viewLifecycleOwner delivers events only while the view is active;
        // both a login error and NavigateToLogin open the login selector, and other events are
        // ignored.
        splashViewModel.eventsFlow.asLiveData().observe(viewLifecycleOwner) { event ->
            when (event) {
                is SplashViewModel.Event.ErrorCheckingLoginState -> {
                    navigator.navigate(OnBoardingDeeplink.navigateToLoginSelector())
                }
                is SplashViewModel.Event.NavigateToHome -> {
                    requireContext().launchHomeActivity()
                }
                is SplashViewModel.Event.NavigateToLogin -> {
                    navigator.navigate(OnBoardingDeeplink.navigateToLoginSelector())
                }
                else -> Unit
            }
        }
    }

    private fun checkLoginState() {
        // With no arguments bundle, both values fall back to false and index 0.
        val hasEverLoginBefore = arguments?.getBoolean("has_ever_login_before", false) ?: false
        // The stored int is used as an ordinal index into UserUpgradeStatus.values(), so it must
        // lie within that enum's range.
        val userAppState = UserUpgradeStatus.values()[arguments?.getInt("user_app_state", 0) ?: 0]
        // Example: a user who never logged in and is not a new install goes straight home without
        // any login check.
        if (hasEverLoginBefore || userAppState == UserUpgradeStatus.NEW_INSTALL) {
            splashViewModel.checkLogInState()
        } else {
            requireContext().launchHomeActivity()
        }

    }

    private fun getPrefBoolean(key: String): Boolean {
        // Reads the private preferences file named after the package; a missing key reads as
        // false.
        return requireActivity().getSharedPreferences(requireActivity().packageName, Context.MODE_PRIVATE)
            .getBoolean(key, false)
    }

    private fun isEditorChoiceCompleted(): Boolean {
        return getPrefBoolean(PREF_EDITOR_CHOICE_COMPLETED)
    }

    private fun shouldShowNewEditor(): Boolean {
        return getPrefBoolean(PREF_SHOW_NEW_EDITOR)
    }

    companion object {
        /**
         * boolean preference telling whether an editor has been chosen.
         * Only then is an A/B flag sent with the FILMR load event.
         */
        const val PREF_EDITOR_CHOICE_COMPLETED = "EDITOR_CHOICE_COMPLETED"

        /**
         * boolean preference telling whether the new editor is shown ("A") or not ("B")
         */
        const val PREF_SHOW_NEW_EDITOR = "SHOW_NEW_EDITOR"
    }

    /**
     * Ignores modelClass and always returns the shared createSplashViewModel result cast to T, so
     * it fits only requests for SplashViewModel.
     */
    class SplashViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return createSplashViewModel() as T
        }
    }
}
